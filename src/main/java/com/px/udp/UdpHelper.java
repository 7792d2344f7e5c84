/*
 * Receives UDP datagrams on a fixed port and hands each payload to a Handler as trimmed text. It
 * is meant to run on its own thread through run(), which just calls StartListen. Each pass of the
 * loop sends message 0 to the Handler before blocking in receive, then message 1 carrying the
 * text. The shared static flag IsThreadDisable is read only between receives, so setting it does
 * not end a receive that is already waiting.
 */
package com.px.udp;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpHelper implements Runnable {
    public static final String HOST = "192.168.1.162";
    public static final Integer PORT = 61111;
    public static volatile Boolean IsThreadDisable = false;

    InetAddress mInetAddress;
    private WifiManager.MulticastLock lock;
    Handler hd;//处理收到的信息

    public UdpHelper(WifiManager manager, Handler h)//构造函数
    {
        this.lock=manager.createMulticastLock("UDPwifi");
        hd=h;
    }

    public void StartListen()//开始监听
    {
        // Datagrams longer than 100 bytes are cut to this size.
        byte[] message = new byte[100];
        try {
            DatagramSocket datagramSocket = new DatagramSocket(PORT);

            datagramSocket.setBroadcast(true);
            DatagramPacket datagramPacket = new DatagramPacket(message,
                    message.length);
            try {
                while (!IsThreadDisable) {

                    Log.d("UDP", "准备接受");
                    hd.sendEmptyMessage(0);
                    // The multicast lock is held from just before each receive until the text has
                    // been passed on.
                    this.lock.acquire();
                    datagramSocket.receive(datagramPacket);
                    //解析收到的信息
                    String strMsg=new String(datagramPacket.getData(), 0, datagramPacket.getLength()).trim();
                    Log.d("UDP Demo", datagramPacket.getAddress()
                            .getHostAddress()
                            + ":" + strMsg);
                    Message msg=Message.obtain();
                    msg.what=1;
                    msg.obj=strMsg;
                    hd.sendMessage(msg);
                    this.lock.release();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // the port is freed and the lock let go however the loop ends
                datagramSocket.close();
                // An IOException thrown inside receive leaves the lock held, so it is released
                // here only if still held, which avoids a second release after a normal pass.
                if (this.lock.isHeld())
                    this.lock.release();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        StartListen();
    }
}
