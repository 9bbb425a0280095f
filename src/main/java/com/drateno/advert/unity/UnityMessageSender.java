/*
 * Delivers a string message to a named method on a named Unity game object.
 */
package com.drateno.advert.unity;

public interface UnityMessageSender {

    void send(String gameObject, String method, String message);

}
