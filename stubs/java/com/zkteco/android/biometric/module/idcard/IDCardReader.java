/*
 * Stand-in for the serial ID-card reader (a device that cannot be had here). No reader hardware is
 * attached, so it finds a card only when one is placed on it with placeCard (as a person lays a card
 * on the reader); the card is then read once. An IC card laid on it with placeIcCard answers
 * MF_GET_SNR with its serial number for as long as it lies there.
 */
package com.zkteco.android.biometric.module.idcard;

import com.zkteco.android.biometric.module.idcard.exception.IDCardReaderException;
import com.zkteco.android.biometric.module.idcard.meta.IDCardInfo;

public class IDCardReader {
    private static IDCardInfo cardOnReader;
    private static byte[] icCardOnReader;

    private final String serialName;
    private boolean opened;
    private IDCardInfo lastCard;

    IDCardReader(String serialName) {
        this.serialName = serialName;
    }

    public static void placeCard(IDCardInfo card) {
        cardOnReader = card;
    }

    public static void placeIcCard(byte[] snr) {
        icCardOnReader = snr;
    }

    public void open(int index) throws IDCardReaderException {
        if (serialName == null || serialName.length() == 0) {
            throw new IDCardReaderException("no serial port");
        }
        opened = true;
    }

    public void close(int index) throws IDCardReaderException {
        opened = false;
    }

    public boolean findCard(int index) {
        return opened && cardOnReader != null;
    }

    public boolean selectCard(int index) {
        return findCard(index);
    }

    public int readCardEx(int index, int mode) {
        if (!findCard(index)) {
            return 0;
        }
        lastCard = cardOnReader;
        cardOnReader = null;
        return 1;
    }

    public IDCardInfo getLastIDCardInfo() {
        return lastCard;
    }

    public boolean MF_GET_SNR(int index, byte mode, byte halt, byte[] snr) {
        if (!opened || icCardOnReader == null) {
            return false;
        }
        System.arraycopy(icCardOnReader, 0, snr, 0, icCardOnReader.length);
        return true;
    }
}
