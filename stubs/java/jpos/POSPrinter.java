// Stand-in for the Bixolon SDK (served by no registry): only what the Bixolon plug-in calls.
package jpos;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;

import com.bxl.config.editor.BXLConfigLoader;

import java.io.IOException;

import standin.Link;

/**
 * A receipt printer opened by the logical name saved with BXLConfigLoader. Each bitmap is sent as
 * one line of text: its size, then how it is to be printed.
 */
public class POSPrinter {
    private static final int INTERFACE_BLUETOOTH = 0;
    private static final int INTERFACE_ETHERNET = 3;
    private static final int INTERFACE_BLUETOOTH_LE = 5;
    /** Dots across the paper of the stand-in printer: 58 mm paper at 203 dpi. */
    private static final int REC_LINE_WIDTH = 384;

    private final Context context;
    private Link link;
    private boolean claimed;
    private boolean deviceEnabled;

    public POSPrinter(Context context) {
        this.context = context;
    }

    public void open(String logicalName) throws JposException {
        BXLConfigLoader loader = new BXLConfigLoader(context);
        try {
            loader.openFile();
        } catch (IOException e) {
            throw new JposException("No devices saved");
        }
        BXLConfigLoader.Entry entry = loader.getEntry(logicalName);
        if (entry == null) {
            throw new JposException("Unknown logical name " + logicalName);
        }
        String address = entry.getAddress();
        try {
            switch (entry.getInterfaceType()) {
                case INTERFACE_ETHERNET:
                    link = Link.tcp(Link.host(address), Link.port(address));
                    break;
                case INTERFACE_BLUETOOTH:
                case INTERFACE_BLUETOOTH_LE:
                    link = Link.bluetooth(BluetoothAdapter.getDefaultAdapter(), address);
                    break;
                default:
                    throw new JposException("Unsupported interface type " + entry.getInterfaceType());
            }
        } catch (IOException e) {
            throw new JposException(e.getMessage());
        }
    }

    /**
     * The timeout is ignored and nothing is locked: the claim succeeds at once whenever open has
     * set a link, whereas a JavaPOS claim waits up to timeout milliseconds for exclusive access to
     * the device.
     */
    public void claim(int timeout) throws JposException {
        if (link == null) throw new JposException("Not open");
        claimed = true;
    }

    public boolean getDeviceEnabled() {
        return deviceEnabled;
    }

    public void setDeviceEnabled(boolean deviceEnabled) throws JposException {
        if (!claimed) throw new JposException("Not claimed");
        this.deviceEnabled = deviceEnabled;
    }

    /**
     * This is a fixed width in dots, whatever printer open reached, whereas in JavaPOS this
     * property reports the opened device's receipt line width.
     */
    public int getRecLineWidth() {
        return REC_LINE_WIDTH;
    }

    /** options packs, from the high byte down: the mode, brightness, compression and dithering. */
    public void printBitmap(int options, Bitmap bitmap, int width, int alignment) throws JposException {
        print(Link.size(bitmap), options, width, alignment);
    }

    public void printBitmap(int options, String fileName, int width, int alignment) throws JposException {
        try {
            print(Link.size(Link.decode(fileName)), options, width, alignment);
        } catch (IOException e) {
            throw new JposException(e.getMessage());
        }
    }

    private void print(String size, int options, int width, int alignment) throws JposException {
        if (!deviceEnabled) throw new JposException("Not enabled");
        try {
            link.writeLine("bitmap " + size + " width=" + width + " alignment=" + alignment
                    + " brightness=" + ((options >> 16) & 0xFF) + " compress=" + ((options >> 8) & 0xFF)
                    + " dithering=" + (options & 0xFF));
        } catch (IOException e) {
            throw new JposException(e.getMessage());
        }
    }

    public void close() {
        if (link != null) link.close();
        link = null;
        claimed = false;
        deviceEnabled = false;
    }
}
