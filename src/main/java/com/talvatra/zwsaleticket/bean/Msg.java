package com.talvatra.zwsaleticket.bean;

/**
 * Reply of RegisterSerivce.getCheckCode.
 */
public class Msg {
}
