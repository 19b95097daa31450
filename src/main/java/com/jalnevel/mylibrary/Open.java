package com.jalnevel.mylibrary;

/**
 * Power switch of the handheld's reader modules. The readers hold one, but call nothing on it.
 */
public class Open {
}
