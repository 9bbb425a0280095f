/*
 * A plain holder read by onChargeSuccess. The UMeng adapter sends price and coin in hundredths,
 * with negatives as 0, so 12.345 and 3 go out as cash 1234 and coin 300.
 */
package com.drateno.android.dmp;

/**
 * One successful payment, filled by the dispatcher.
 */
public class Yodo1DMPPay {
    private double productPrice;
    private double coin;
    private int payChannel;

    public double getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(double productPrice) {
        this.productPrice = productPrice;
    }

    public double getCoin() {
        return coin;
    }

    public void setCoin(double coin) {
        this.coin = coin;
    }

    public int getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(int payChannel) {
        this.payChannel = payChannel;
    }
}
