/*
 * Stand-in for the HF SmartLink library's ModuleInfo (vendor code that no registry serves): the
 * cooker module that answered. Its one caller (alvoRio.SmartConfigActivityDemo34) reads nothing
 * from it, so it carries nothing.
 */
package com.example.smartlinklib;

public class ModuleInfo {
}
