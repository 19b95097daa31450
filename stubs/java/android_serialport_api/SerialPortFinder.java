/*
 * Stand-in for the serial port finder (part of the serial device stand-in, see SerialPort): it lists
 * the one port this device has, named as the finder names ports ("name (driver)").
 */
package android_serialport_api;

public class SerialPortFinder {
    /**
     * A fixed list here; the library's finder builds it from the drivers listed in
     * /proc/tty/drivers.
     */
    public String[] getAllDevices() {
        return new String[]{SerialPort.READER_PORT + " (reader)"};
    }
}
