// Replacement of the app runtime's network library (stubs/): a TCP client socket that connects on another thread and
// raises <name>_connected(successful), and a UDP socket that receives on its own thread and raises
// <name>_packetarrived(packet). Events reach the subs on the main thread.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

public class SocketWrapper {
    private Socket socket;
    private String event;

    public void Initialize(String eventName) {
        event = eventName.toLowerCase(BA.cul) + "_connected";
        socket = new Socket();
    }

    public boolean IsInitialized() {
        return socket != null;
    }

    public void Connect(BA ba, String host, int port, int timeout) {
        Socket s = socket;
        new Thread(() -> {
            boolean successful = false;
            try {
                s.connect(new InetSocketAddress(host, port), timeout);
                successful = true;
            } catch (IOException e) {
                ba.setLastException(e);
            }
            boolean result = successful;
            // A socket replaced meanwhile reports nothing
            BA.handler.post(() -> {
                if (s == socket)
                    ba.raiseEvent(this, event, result);
            });
        }).start();
    }

    public boolean getConnected() {
        return socket != null && socket.isConnected() && !socket.isClosed();
    }

    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    public void Close() throws IOException {
        if (socket != null)
            socket.close();
    }

    public static class UDPSocket {
        private DatagramSocket socket;

        public void Initialize(BA ba, String eventName, int port, int receiveBufferSize) throws SocketException {
            socket = new DatagramSocket(port);
            String event = eventName.toLowerCase(BA.cul) + "_packetarrived";
            Thread receiver = new Thread(() -> {
                try {
                    while (true) {
                        UDPPacket packet = new UDPPacket();
                        packet.packet = new DatagramPacket(new byte[receiveBufferSize], receiveBufferSize);
                        socket.receive(packet.packet);
                        ba.raiseEventFromDifferentThread(this, null, 0, event, false, new Object[]{packet});
                    }
                } catch (IOException e) {
                    ba.setLastException(e);
                }
            });
            receiver.setDaemon(true);
            receiver.start();
        }

        public boolean IsInitialized() {
            return socket != null;
        }

        public void Send(UDPPacket packet) {
            new Thread(() -> {
                try {
                    socket.send(packet.packet);
                } catch (IOException e) {
                    BA.LogInfo("UDP send: " + e);
                }
            }).start();
        }

        public static class UDPPacket {
            DatagramPacket packet;

            public void Initialize(byte[] data, String host, int port) throws IOException {
                packet = new DatagramPacket(data, data.length, InetAddress.getByName(host), port);
            }

            public byte[] getData() {
                return packet.getData();
            }

            public int getLength() {
                return packet.getLength();
            }
        }
    }
}
