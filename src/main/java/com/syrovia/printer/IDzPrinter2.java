/*
 * Defines the extended printer contract: a bond password constant, an address-type converter, a
 * progress enum, a parcelable printer-parameter record, and the callback and operation signatures.
 * PrinterParam stores device identity and print settings. Its getAddressType passes the raw
 * deviceAddrType through DeviceAddrTypeConverter, and it is written to and rebuilt from a Parcel
 * in one fixed field order. GeneralProgress is the state value handed to the bond, set-param,
 * send-data and discovery callbacks of IDzPrinterCallback2, while onPrinterParamChanged instead
 * receives old and new PrinterParam snapshots.
 */
package com.syrovia.printer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrovia.common.DzArrays;
import com.syrovia.common.DzInteger;
import com.syrovia.data.PackageBuffer;

import java.util.Arrays;

/**
 * 打印机接口, 如无特别说明, 所有定义为 boolean
 * 的方法, 调用时都是立即来判断是否允许执行该操作.
 */
public interface IDzPrinter2 extends IDzPrinter {

    /** 配对默认密码 0000 */
    static final public String DEFAULT_BOND_PASSWORD = "0000";

    /**
     * Adds three printer-setting key strings to the keys inherited from PrintParamName; each
     * constant's value equals its own name.
     */
    public static interface PrinterParamName extends PrintParamName {
        static final public String LANGUAGE 		= "LANGUAGE";         	// 参数格式：integer - 0 : 中文,1 : 英文,2～255 : 保留
        static final public String MOTOR_MODE 		= "MOTOR_MODE";     	// 电机模式
        static final public String AUTO_POWEROFF	= "AUTO_POWEROFF";      // 自动关机的时间, 单位分钟, 0代表不自动关机 参数格式：integer - 0 : 不关机；大于0时具体数值代表关机时间（单位：分钟）
    }

    /**
     * Static helpers that convert between raw address-type codes and AddressType; being abstract,
     * it is not instantiated.
     */
    static abstract class DeviceAddrTypeConverter {

        /**
         * Widens the byte with DzInteger.toInteger and then applies the int overload's rules, so
         * both overloads classify a code the same way once it is an int.
         */
        static public AddressType type(final byte t) {
            return type(DzInteger.toInteger(t));
        }

        /**
         * Classifies a raw address-type code; the checks run in order and the first match wins.
         */
        static public AddressType type(final int t) {
            // Tested before the BLE bit because codes 0xF4 to 0xF7 also have bit 0x04 set, e.g.
            // 0xF5 yields WiFi here rather than BLE; 0xF8 is already outside the range.
            if ((t >= 0xF0) && (t < 0xF8))
                return AddressType.WiFi;

            // Any other code with bit 0x04 set is BLE: 0x14 gives BLE, and so does 0xFC, since it
            // lies past the WiFi range.
            if ((t & 0x04) == 0x04)
                return AddressType.BLE;

            // Everything left falls back to SPP, e.g. 0x10, or 0xF8 because 0xF8 & 0x04 is 0.
            return AddressType.SPP;
        }

        /**
         * Reverse mapping in which each returned value classifies back to the same type through
         * type(int): 0x14 has bit 0x04, 0xF0 is in the WiFi range, and 0x10 matches neither.
         */
        static public int type(final AddressType t) {

            // A null argument throws NullPointerException when the switch reads the enum.
            switch (t) {

                case BLE:
                    return 0x14;

                case WiFi:
                    return 0xF0;

                // Any enum constant not listed also gets 0x10, which type(int) reads as SPP.
                case SPP:
                default:
                    return 0x10;

            }
        }
    }

    /**
     * Progress state shared by the bond, set-param, send-data and discovery callbacks of
     * IDzPrinterCallback2.
     */
    static public enum GeneralProgress {

        /** 开始进行某一个任务 */
        Start,

        /** 任务执行成功 */
        Success,

        /** 任务执行成功 */
        Success2,

        /** 任务执行失败 */
        Failed,

        /** 任务取消 */
        Cancelled,

        /** 任务执行超时 */
        Timeout,

        /** 任务执行进行中 */
        Info,

    }

    /**
     * Mutable snapshot of a printer's identity and settings; all fields are public, so callers may
     * change them directly, while the array setters copy their input. It is Parcelable so it can
     * travel in a Bundle, an Intent or across processes, and Cloneable for quick copies.
     */
    static public class PrinterParam implements Parcelable, Cloneable {
        /**
         * Compared exactly by equals and one of the four ints feeding hashCode.
         */
        public int deviceType;
        /** 设备型号 */
        public String deviceName;
        /** 硬件版本 */
        public String deviceVersion;
        /** 软件版本 */
        public String softwareVersion;
        /** 蓝牙/wifi地址 */
        public String deviceAddress;
        /** 设备地址类型 */
        public int deviceAddrType;
        /** 打印机分辨率 */
        public int printerDPI;
        /** 打印机最大打印宽度 */
        public int printerWidth;
        /** 浓度定义 0 : 淡,1 : 正常,2 : 浓,3～4 : 保留 */
        public int printDensity;
        /** 参数格式：integer - 0 : 正常速度,1 : 慢速,2～4 : 保留 **/
        public int printSpeed;
        /** 打印质量 */
        public int printQuality;
        /** 参数格式：integer - 0 : 连续纸,1 : 间隙纸,其它 : 保留 */
        public int gapType;
        /** 依Gap Type类型定义不同的参数值 **/
        public int gapLength;
        /** 电机模式 **/
        public int motorMode;
        /** 参数格式：integer - 0 : 不关机；大于0时具体数值代表关机时间（单位：分钟）**/
        public int autoPowerOffMins;
        /** 参数格式：integer - 0 : 中文,1 : 英文,2～255 : 保留 */
        public int language;
        /** 打印机支持定义值列表 */
        public int[] supportedGapTypes;
        /** 打印机支持定义值列表 */
        public int[] supportedMotorModes;
        /** 打印机支持定义值列表 */
        public int[] supportedLanguages;

        /**
         * Assigns scalar fields directly and routes the three arrays through the setters, so the
         * object holds its own non-null copies; createFromParcel also builds instances through
         * this constructor.
         */
        public PrinterParam(int deviceType, String deviceName, String deviceVersion, String softwareVersion, String deviceAddress, int deviceAddrType, int printerDPI, int printerWidth,
                            int printDensity, int printSpeed, int printQuality,
                            int gapType, int gapLength, int motorMode, int autoPowerOffMins, int language,
                            int[] supportedGapTypes, int[] supportedMotorModes, int[] supportedLanguages) {
            this.deviceType = deviceType;
            this.deviceName = deviceName;
            this.deviceVersion = deviceVersion;
            this.softwareVersion = softwareVersion;
            this.deviceAddress = deviceAddress;
            this.deviceAddrType = deviceAddrType;
            this.printerDPI = printerDPI;
            this.printerWidth = printerWidth;

            this.printDensity = printDensity;
            this.printSpeed = printSpeed;
            this.printQuality = printQuality;

            this.gapType = gapType;
            this.gapLength = gapLength;
            this.motorMode = motorMode;

            this.autoPowerOffMins = autoPowerOffMins;
            this.language = language;

            // Normalising null to an empty array matters for equals: Arrays.equals treats null and
            // an empty array as different, but after this both inputs compare equal.
            setSupportedGapTypes(supportedGapTypes);
            setSupportedMotorModes(supportedMotorModes);
            setSupportedLanguages(supportedLanguages);
        }

        /**
         * Stores a private copy, so later changes to the caller's array leave this object
         * unchanged; e.g. {1, 2} is copied to a new length-2 array, while null or {} becomes a
         * fresh int[0].
         */
        public void setSupportedGapTypes(int[] supportedGapTypes) {
            if ((supportedGapTypes != null) && (supportedGapTypes.length > 0)) {
                this.supportedGapTypes = new int[supportedGapTypes.length];
                System.arraycopy(supportedGapTypes, 0, this.supportedGapTypes, 0, supportedGapTypes.length);
            } else {
                this.supportedGapTypes = new int[0];
            }
        }

        /**
         * Same copy-or-empty rule as setSupportedGapTypes.
         */
        public void setSupportedMotorModes(int[] supportedMotorModes) {
            if ((supportedMotorModes != null) && (supportedMotorModes.length > 0)) {
                this.supportedMotorModes = new int[supportedMotorModes.length];
                System.arraycopy(supportedMotorModes, 0, this.supportedMotorModes, 0, supportedMotorModes.length);
            } else {
                this.supportedMotorModes = new int[0];
            }
        }

        /**
         * Same copy-or-empty rule as setSupportedGapTypes; an empty result prints as [] in
         * toString.
         */
        public void setSupportedLanguages(int[] supportedLanguages) {
            if ((supportedLanguages != null) && (supportedLanguages.length > 0)) {
                this.supportedLanguages = new int[supportedLanguages.length];
                System.arraycopy(supportedLanguages, 0, this.supportedLanguages, 0, supportedLanguages.length);
            } else {
                this.supportedLanguages = new int[0];
            }
        }

        /**
         * Decodes the stored raw code on each call, so it follows later changes to deviceAddrType;
         * e.g. 0x14 gives BLE, 0xF0 gives WiFi, 0x10 gives SPP.
         */
        public AddressType getAddressType() {
            return DeviceAddrTypeConverter.type(deviceAddrType);
        }

        @Override
        public String toString() {
            // Lists every field; deviceAddrType is rendered by DzInteger.toHexString with
            // HexSeperator.WithOx and the arrays by Arrays.toString, so an array field set to null
            // directly prints as null.
            return "PrinterParam [deviceType=" + deviceType + ", deviceName=" + deviceName
                    + ", deviceVersion=" + deviceVersion + ", softwareVersion=" + softwareVersion
                    + ", deviceAddress=" + deviceAddress + ", deviceAddrType=" + DzInteger.toHexString(deviceAddrType, true, DzArrays.HexSeperator.WithOx)
                    + ", printerDPI=" + printerDPI + ", printerWidth=" + printerWidth + ", printDensity=" + printDensity
                    + ", printSpeed=" + printSpeed + ", printQuality=" + printQuality + ", gapType=" + gapType
                    + ", gapLength=" + gapLength + ", motorMode=" + motorMode
                    + ", autoPowerOffMins=" + autoPowerOffMins + ", language=" + language
                    + ", supportedGapTypes=" + Arrays.toString(supportedGapTypes) + ", supportedMotorModes="
                    + Arrays.toString(supportedMotorModes) + ", supportedLanguages=" + Arrays.toString(supportedLanguages) + "]";
        }

        /**
         * Text fields (name, both versions, address) match ignoring case, all ints must be equal,
         * and the three arrays must hold the same values in the same order.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null)
                return false;

            // An argument of another type makes the cast throw ClassCastException; the catch
            // prints it and the method returns false.
            try {
                PrinterParam other = (PrinterParam) o;
                if (autoPowerOffMins != other.autoPowerOffMins)
                    return false;
                // Null-safe pattern used for each string: two nulls match, one null does not.
                if (deviceName == null) {
                    if (other.deviceName != null)
                        return false;
                } else if (!deviceName.equalsIgnoreCase(other.deviceName))
                    return false;
                if (deviceType != other.deviceType)
                    return false;
                if (deviceVersion == null) {
                    if (other.deviceVersion != null)
                        return false;
                } else if (!deviceVersion.equalsIgnoreCase(other.deviceVersion))
                    return false;
                if (deviceAddress == null) {
                    if (other.deviceAddress != null)
                        return false;
                } else if (!deviceAddress.equalsIgnoreCase(other.deviceAddress))
                    return false;
                if (deviceAddrType != other.deviceAddrType)
                    return false;
                if (gapLength != other.gapLength)
                    return false;
                if (gapType != other.gapType)
                    return false;
                if (language != other.language)
                    return false;
                if (motorMode != other.motorMode)
                    return false;
                if (printDensity != other.printDensity)
                    return false;
                if (printQuality != other.printQuality)
                    return false;
                if (printSpeed != other.printSpeed)
                    return false;
                if (printerDPI != other.printerDPI)
                    return false;
                if (printerWidth != other.printerWidth)
                    return false;
                if (softwareVersion == null) {
                    if (other.softwareVersion != null)
                        return false;
                } else if (!softwareVersion.equalsIgnoreCase(other.softwareVersion))
                    return false;
                // Arrays.equals is order sensitive, so {0, 1} and {1, 0} differ.
                if (!Arrays.equals(supportedGapTypes, other.supportedGapTypes))
                    return false;
                if (!Arrays.equals(supportedLanguages, other.supportedLanguages))
                    return false;
                if (!Arrays.equals(supportedMotorModes, other.supportedMotorModes))
                    return false;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Takes only fields that equals compares exactly, so equal params, whose texts may differ
         * in case, have equal hashes.
         */
        @Override
        public int hashCode() {
            return Arrays.hashCode(new int[]{deviceType, deviceAddrType, printerDPI, printerWidth});
        }

        @Override
        public int describeContents() {
            // 0 declares that the parcelled data holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is the wire format: createFromParcel reads back 12 ints, 4 strings
            // and 3 arrays in this exact sequence, so adding, removing or moving a field needs the
            // same change on both sides.
            dest.writeInt(deviceType);
            dest.writeString(deviceName);
            dest.writeString(deviceVersion);
            dest.writeString(softwareVersion);
            dest.writeString(deviceAddress);
            dest.writeInt(deviceAddrType);
            dest.writeInt(printerDPI);
            dest.writeInt(printerWidth);
            dest.writeInt(printDensity);
            dest.writeInt(printSpeed);
            dest.writeInt(printQuality);
            dest.writeInt(gapType);
            dest.writeInt(gapLength);
            dest.writeInt(motorMode);
            dest.writeInt(autoPowerOffMins);
            dest.writeInt(language);
            // Arrays go last and are read back with createIntArray.
            dest.writeIntArray(supportedGapTypes);
            dest.writeIntArray(supportedMotorModes);
            dest.writeIntArray(supportedLanguages);
        }

        public static final Parcelable.Creator<PrinterParam> CREATOR = new Parcelable.Creator<PrinterParam>() {
            public PrinterParam createFromParcel(Parcel source) {
                // Relies on Java evaluating arguments left to right, so each read lines up with
                // the constructor parameter in the write order above; the arrays pass through the
                // setters again.
                return new PrinterParam(source.readInt(), source.readString(), source.readString(), source.readString(),
                        source.readString(), source.readInt(), source.readInt(), source.readInt(), source.readInt(), source.readInt(),
                        source.readInt(), source.readInt(), source.readInt(), source.readInt(),
                        source.readInt(), source.readInt(), source.createIntArray(), source.createIntArray(), source.createIntArray());
            }

            // Required by the Creator contract for parcelable arrays; every slot starts as null.
            public PrinterParam[] newArray(int size) {
                return new PrinterParam[size];
            }
        };

        /**
         * Shallow copy from Object.clone: scalars and string references are copied, but the three
         * supported arrays are shared, so writing into an element of the clone's array also
         * changes the original. Calling a setter on the clone swaps in a new array and ends the
         * sharing.
         */
        @Override
        public PrinterParam clone() {
            try {
                return (PrinterParam) super.clone();
            } catch (CloneNotSupportedException e) {
                // Since the class implements Cloneable, Object.clone is not expected to throw
                // here; null is returned only if it does.
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 回调接口
     */
    public static interface IDzPrinterCallback2 extends IDzPrinter.IDzPrinterCallback {

        /** 通知打印机参数变化 */
        public abstract void onPrinterParamChanged(PrinterAddress address, PrinterParam oldPrinterParam, PrinterParam newPrinterParam);

        /**
         * 用于通知设置打印机参数过程的状态
         * @param remoteAddress      打印机地址
         * @param progress 远程设置状态
         */
        public abstract void onSetParamProgress(PrinterAddress remoteAddress, GeneralProgress progress);

        /**
         * 发送数据包过程中调用，用于发送数据包处理
         * @param dataPackage      发送的数据包。{@link IDzPrinter2#sendDataPackage(PackageBuffer.PackageBufferList)}
         * @param progress 发送状态
         */
        public abstract void onSendDataProgress(PackageBuffer.PackageBufferList dataPackage, GeneralProgress progress);

        /**
         * 配对过程中调用，用于配对处理
         * @param remoteAddress      打印机地址
         * @param progress 配对状态
         */
        public void onBondProgress(PrinterAddress remoteAddress, GeneralProgress progress);

        /**
         * 查找打印机设备的状态。
         */
        public void onDeviceDiscovery(GeneralProgress progress, Object arg);
    }

    /**
     * 配对设备。申请打印功能前需要完成配对功能。
     *
     * @param remoteAddress        要进行配对的设备地址。
     * @param devicePwd            打印机安全码。默认为{@link #DEFAULT_BOND_PASSWORD}
     */
    public abstract boolean bond(String remoteAddress, String devicePwd);

    /**
     * 配对设备。申请打印功能前需要完成配对功能。
     *
     * @param remoteAddress        要进行配对的设备地址。
     */
    public abstract boolean bond(String remoteAddress);

    /**
     * 用于向打印机设备发送需要打印的数据包。
     * 发送进度通过{@link IDzPrinterCallback2#onSendDataProgress(PackageBuffer.PackageBufferList, GeneralProgress)}通知。
     * @param dataPackage 需要发送的数据包。
     * @return 如果发送任务执行成功则返回true。
     */
    public abstract boolean sendDataPackage(PackageBuffer.PackageBufferList dataPackage);

    /**
     * 取消指定的任务。
     *
     * @param cancelId      要取消的任务标记
     */
    public abstract void cancel(int cancelId);

    /**
     * 读取刷新打印机参数；
     */
    public abstract boolean refreshPrinterParam();

    /**
     * 读取打印机参数；
     */
    public abstract PrinterParam getPrinterParam();

    /**
     * 异步设置打印机参数；
     * @param printerParam 需要设置的参数列表；
     */
    public abstract boolean setPrinterParam(Bundle printerParam);

    /**
     * 开始查找打印机设备；通过 onDeviceDiscovery 方法进行回调；
     * @param requiredTypes 需要搜索的类型
     */
    public abstract boolean startDeviceDiscovery(AddressType requiredTypes);

    /**
     * 处理 NFC 搜索到设备的消息
     */
    public abstract boolean onNfcDiscovery(Intent intent);
}
