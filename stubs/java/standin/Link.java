// Shared by the stand-ins for the Zebra, Brother and Bixolon printer SDKs in stubs/: a line-based
// link to a printer, over TCP or over an RFCOMM socket to a bonded Bluetooth device, and the
// network printers named by the system property network.printers (comma-separated host or
// host:port, port 9100 when missing).
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Link implements Closeable {
    private static final int DEFAULT_PORT = 9100;
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Closeable socket;
    private final OutputStream out;
    private boolean open = true;

    private Link(Closeable socket, OutputStream out) {
        this.socket = socket;
        this.out = out;
    }

    /** The entries of network.printers, each "host" or "host:port". */
    public static List<String> networkPrinters() {
        List<String> entries = new ArrayList<>();
        for (String entry : System.getProperty("network.printers", "").split(",")) {
            if (!entry.trim().isEmpty()) entries.add(entry.trim());
        }
        return entries;
    }

    /** The entries of network.printers that accept a TCP connection within timeoutMs. */
    public static List<String> reachable(int timeoutMs) {
        List<String> found = new ArrayList<>();
        for (String entry : networkPrinters()) {
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host(entry), port(entry)), timeoutMs);
                found.add(entry);
            } catch (IOException e) {
                // Not listening: not a printer that is present.
            }
        }
        return found;
    }

    public static String host(String entry) {
        int colon = entry.lastIndexOf(':');
        return colon < 0 ? entry : entry.substring(0, colon);
    }

    /** The port the entry gives, else 9100. */
    public static int port(String entry) {
        int colon = entry.lastIndexOf(':');
        return colon < 0 ? DEFAULT_PORT : Integer.parseInt(entry.substring(colon + 1));
    }

    /** The port of the first entry of network.printers for this host, else 9100. */
    public static int portOf(String host) {
        for (String entry : networkPrinters()) {
            if (host(entry).equals(host)) return port(entry);
        }
        return DEFAULT_PORT;
    }

    public static Link tcp(String host, int port) throws IOException {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), 5000);
            return new Link(socket, socket.getOutputStream());
        } catch (IOException e) {
            socket.close();
            throw e;
        }
    }

    /** An RFCOMM link to the bonded device whose address or name is given. */
    public static Link bluetooth(BluetoothAdapter adapter, String addressOrName) throws IOException {
        if (adapter == null) throw new IOException("No Bluetooth adapter");
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (device.getAddress().equalsIgnoreCase(addressOrName) || addressOrName.equals(device.getName())) {
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                socket.connect();
                return new Link(socket, socket.getOutputStream());
            }
        }
        throw new IOException("No bonded Bluetooth device " + addressOrName);
    }

    /** Decodes an image file; one that doesn't decode throws. */
    public static Bitmap decode(String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) throw new IOException("Cannot decode image " + path);
        return bitmap;
    }

    public static String size(Bitmap bitmap) {
        return bitmap.getWidth() + "x" + bitmap.getHeight();
    }

    public synchronized void writeLine(String line) throws IOException {
        if (!open) throw new IOException("Link closed");
        out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    public boolean isOpen() {
        return open;
    }

    @Override
    public synchronized void close() {
        open = false;
        try {
            socket.close();
        } catch (IOException e) {
            // Already gone.
        }
    }
}
