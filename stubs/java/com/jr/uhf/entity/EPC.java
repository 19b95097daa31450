/*
 * Stand-in for the RFID reader library's tag entry (vendor code that cannot be had here); the app
 * only keeps an empty list of them.
 */
package com.jr.uhf.entity;

public class EPC {
}
