package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for Unity's player, which is not here: each message that would reach a GameObject
 * is written to the log under the tag "Unity", as one line "object method message".
 */
public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs here; in Unity this call delivers the message to the named method of the named
        // GameObject.
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
