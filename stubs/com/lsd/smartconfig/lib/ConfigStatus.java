/*
 * Stand-in for the LSD SmartConfig library's ConfigStatus (vendor code that no registry serves):
 * the result handed to SmartConfigActivity.onSuccess. Its one caller
 * (alvoRio.SmartConfigActivityDemo) reads nothing from it, so it carries nothing.
 */
package com.lsd.smartconfig.lib;

public class ConfigStatus {
}
