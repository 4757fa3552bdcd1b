/*
 * Holds two string constants only, with no code or state.
 */
package com.draveto.mylibs;

/**
 * The maker's accounts that the follow and store links open.
 */
public class ConfigLibs {
    public static final String DEV_INSTA = "draveto";
    public static final String DEV_STORE = "Draveto";
}
