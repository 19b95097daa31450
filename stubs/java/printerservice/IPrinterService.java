/*
 * Stand-in for the built-in printer's service interface (a device: it cannot be had here). It keeps
 * only what AidlUtil calls: a line of text and a picture. A binder from the same process is handed
 * over as is; PrinterService is the stand-in service behind it.
 */
package printerservice;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPrinterService extends IInterface {
    String DESCRIPTOR = "printerservice.IPrinterService";
    /** The action and package of the intent that binds the printer service. */
    String ACTION = "printerservice.action.PRINT";
    String PACKAGE = "printerservice";

    void printText(String text) throws RemoteException;

    void printBitmap(Bitmap bitmap) throws RemoteException;

    abstract class Stub extends Binder implements IPrinterService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder from another process gives null here, unlike an AIDL-generated Stub, which
         * wraps it in a proxy.
         */
        public static IPrinterService asInterface(IBinder binder) {
            return binder == null ? null : (IPrinterService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
