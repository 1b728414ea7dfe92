// Stands in for a Wi-Fi/LAN receipt printer that the zalvobex print SDK talks to (a device, not code we can have):
// listens on 127.0.0.1 only, speaks the SDK's framing (0xBC, type, 4-byte little-endian length, body), records
// each job it receives and answers it with tp 9002 replies; answers UDP discovery ({"tp":1001}) with tp 9001.
package com.zalvobex.printsdk.device;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class NetworkPrinter implements Closeable {
    private final String did;
    private final String model;
    private final ServerSocket server;
    private final DatagramSocket udp;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());
    private final List<byte[]> jobs = Collections.synchronizedList(new ArrayList<byte[]>());
    private volatile int status = 0;

    /**
     * @param tcpPort port for print jobs (the SDK connects to 10001); the UDP discovery port is picked freely
     */
    public NetworkPrinter(String did, String model, int tcpPort) throws IOException {
        this.did = did;
        this.model = model;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(loopback, tcpPort));
        udp = new DatagramSocket(new InetSocketAddress(loopback, 0));
        start(new Runnable() {
            public void run() {
                accept();
            }
        });
        start(new Runnable() {
            public void run() {
                discovery();
            }
        });
    }

    public int getUdpPort() {
        return udp.getLocalPort();
    }

    /** status of the finished-job reply: 0 printed, 3 printer fault (paper out, cover open…) */
    public void setStatus(int status) {
        this.status = status;
    }

    /** jobs received so far: printer bytes of binary frames, the JSON text of JSON frames */
    public List<byte[]> getJobs() {
        synchronized (jobs) {
            return new ArrayList<>(jobs);
        }
    }

    private static void start(Runnable task) {
        Thread thread = new Thread(task, "network-printer");
        thread.setDaemon(true);
        thread.start();
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket client = server.accept();
                clients.add(client);
                start(new Runnable() {
                    public void run() {
                        serve(client);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            byte[] header = new byte[6];
            while (true) {
                in.readFully(header);
                if ((header[0] & 0xff) != 0xBC) {
                    throw new IOException("not a frame");
                }
                byte[] body = new byte[(header[2] & 0xff) | (header[3] & 0xff) << 8 | (header[4] & 0xff) << 16 | (header[5] & 0xff) << 24];
                in.readFully(body);
                answer(header[1], body, out);
            }
        } catch (IOException e) {
            // the SDK closed the connection
        } finally {
            clients.remove(client);
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    // type 2: 01 01 01 01 + printer bytes; type 0/1: print job JSON with taskid
    private void answer(int type, byte[] body, OutputStream out) throws IOException {
        String taskid = "";
        int parsed = 0;
        if (type == 2) {
            if (body.length < 4) {
                parsed = 1;
            }
            jobs.add(Arrays.copyOfRange(body, Math.min(4, body.length), body.length));
        } else {
            jobs.add(body);
            try {
                taskid = new JSONObject(new String(body, StandardCharsets.UTF_8)).optString("taskid");
            } catch (JSONException e) {
                parsed = 1;
            }
        }
        out.write(frame(reply(taskid, 1, parsed)));
        out.flush();
        if (parsed == 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            out.write(frame(reply(taskid, 2, status)));
            out.flush();
        }
    }

    private static String reply(String taskid, int progress, int status) {
        try {
            return new JSONObject().put("tp", 9002).put("taskid", taskid).put("progress", progress)
                    .put("status", status).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void discovery() {
        byte[] buffer = new byte[1024];
        while (!udp.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                udp.receive(request);
                String body = new String(request.getData(), 6, Math.max(0, request.getLength() - 6), StandardCharsets.UTF_8);
                if (new JSONObject(body).optInt("tp") == 1001) {
                    String info = new JSONObject().put("tp", 9001).put("did", did).put("mdl", model)
                            .put("pstatus", status == 0 ? 0 : 2).toString();
                    byte[] answer = frame(info);
                    udp.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
                }
            } catch (JSONException e) {
                // not a discovery request
            } catch (IOException e) {
                return;
            }
        }
    }

    private static byte[] frame(String json) {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        byte[] frame = new byte[6 + body.length];
        frame[0] = (byte) 0xBC;
        frame[1] = 0x01;
        for (int i = 0; i < 4; i++) {
            frame[2 + i] = (byte) (body.length >> (8 * i));
        }
        System.arraycopy(body, 0, frame, 6, body.length);
        return frame;
    }

    @Override
    public void close() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        udp.close();
        synchronized (clients) {
            for (Socket client : clients) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
