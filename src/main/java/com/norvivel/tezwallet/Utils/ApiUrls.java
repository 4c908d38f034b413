package com.norvivel.tezwallet.Utils;

/**
 * The backend's addresses, all under one base URL. The system property "tezwallet.api" sets it;
 * by default it is this machine's loopback at the backend stand-in's default port.
 */
public class ApiUrls {

    public static final String baseUrl = System.getProperty("tezwallet.api", "http://127.0.0.1:18089/api/");

    public static final String bannerUrl = baseUrl + "banner";
    public static final String loginUrl = baseUrl + "login";
    public static final String referUrl = baseUrl + "refer";
    public static final String balanceUrl = baseUrl + "balance";
    public static final String rechargeUrl = baseUrl + "recharge";
    public static final String offersUrl = baseUrl + "offers";
    public static final String offerStatusUrl = baseUrl + "offerstatus";

    public static final String payPalInfo = "PayPal payouts are coming soon. Keep earning, your balance stays in your wallet.";
    public static final String amazonInfo = "Amazon gift cards are coming soon. Keep earning, your balance stays in your wallet.";
    public static final String playInfo = "Google Play gift codes are coming soon. Keep earning, your balance stays in your wallet.";
}
