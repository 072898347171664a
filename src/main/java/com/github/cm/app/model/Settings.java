/*
 * Holds the server URL and billing switch that AppConfig.getAccountInfo reads from resources.
 */
package com.github.cm.app.model;

public class Settings {
    public String serverUrl;
    public boolean skipBilling;
}
