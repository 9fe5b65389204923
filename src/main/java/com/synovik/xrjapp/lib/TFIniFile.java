package com.synovik.xrjapp.lib;

/**
 * The type of SystemConfig.iniFile, which nothing reads or writes yet.
 */
public class TFIniFile {
}
