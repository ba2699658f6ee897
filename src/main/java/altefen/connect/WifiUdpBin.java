/*
 * Runs a UDP link to a device on the local Wi-Fi network and reports progress to the caller's
 * Handler as numbered messages. find clears the device list, scans through UdpUtils and adds each
 * recognised, not yet listed address, posting 0 on each change and 5 when the scan ends.
 * startConnect starts two threads: one sends an encrypted heartbeat and one receives datagrams,
 * posting each raw datagram as 9 and each framed, decrypted command as 3. Both threads run while
 * isUdpWork is true, and closeUdp clears it. After a password reply of 1, the address and password
 * are stored, and Reconnect can later retry the link from storage on a background thread.
 */
package altefen.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.concurrent.ExecutorService;

import altefen.sql.SetupData;

public class WifiUdpBin implements ConnectionInterface {

    public static final String LastLinkIp = "LastLinkIp";
    public static final String PWD = "pwd";
    public static final int PORT = 9999;
    public static final int NO_LINK_DEVICE = 13;
    public static final int List_Changed = 14;
    /**
     * The Handler codes this class sends are mostly literals: 0 list changed, 1, 2 failed link, 3
     * decrypted frame, 5 search finished, 7 reconnect gave up, 9 raw datagram, plus WifiError.
     */
    public static final int WifiError = 101;
    //是否连接上设备
    public boolean isLink = false;
    private String connectip;
    public String ip;
    public String pwd;
    private Activity mContext;
    private Handler mHandler;
    SendThread sendThread;
    private ExecutorService service;
    private DatagramSocket udp;
    private UdpReadThread udpReadThread;
    private int port;
    //判断密码是否通过
    private boolean pwdOk = false;
    SendPasswordThread mySendPasswordThread = null;
    /**
     * A single buffer and packet serve every receive, so only the reader thread may use them;
     * datagrams longer than 512 bytes are cut to fit.
     */
    private byte[] buf = new byte[512];
    private DatagramPacket ddp = new DatagramPacket(buf, buf.length);
    private boolean isUdpWork = false;
    /**
     * The frame under assembly is kept in fields, so one command may span several datagrams.
     */
    private byte[] port_data_conmand = new byte[512];
    private int port_data_conmand_length;
    /**
     * Set only when a password reply of 1 arrives; until then startReconnect does nothing.
     */
    private boolean startReconnect;
    private SetupData mSetupData;
    /**
     * Stays true while a reconnect thread runs, so a second Reconnect call returns at once.
     */
    private boolean isTwoLink = false;
    public boolean flag = false;

    public WifiUdpBin(Handler h, Activity mContext) {
        this.mHandler = h;
        this.mContext = mContext;
        mSetupData = SetupData.getSetupData(this.mContext);
    }


    @Override
    public void find() {
        // clearList sleeps 500 ms on the calling thread before the scan starts.
        clearList();
        new UdpUtils().scan(new UdpUtils.ScanListener() {

            @Override
            public void findIp(byte[] data, int newlength, String host, int port) {
                ConnectDevice myConnectDevice = DataHelp.isOurDeviceUdp(data, host, newlength);
                // This check runs on the array size and comes after the device lookup, so a short
                // array is still parsed but never added.
                if (data.length < 10) {
                    return;
                }
                if (myConnectDevice != null) {
                    // The display name is read back by MAC, with "MultiCooker" when nothing is
                    // stored.
                    myConnectDevice.setLocname(mSetupData.read(myConnectDevice.getMac(), "MultiCooker"));
                    addFindIp(myConnectDevice);
                }
            }

            @Override
            public void findOk() {
                findOkFinish();
            }
        });

    }

    private void findOkFinish() {
        MyLog.log("搜索完毕");
        mHandler.sendEmptyMessage(5);
    }

    public boolean isLink2Wifi() {
        // A null or empty local address counts as no Wi-Fi; 5 is sent after WifiError so a UI
        // waiting on a search also stops.
        if (SocketHelper.getLocalIpAddress(mContext) == null || SocketHelper.getLocalIpAddress(mContext).equals("")) {
            MyLog.log("连接wifi异常");
            MyLog.log("搜索完毕");
            mHandler.sendEmptyMessage(WifiError);
            mHandler.sendEmptyMessage(5);
            return false;
        }
        return true;
    }

    private void clearList() {
        try {

            findIpList.clear();
            mHandler.sendEmptyMessage(0);
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * The typed text is not checked here; it reaches startConnect, which parses it as the port.
     * The negative button has no listener and only dismisses the dialog.
     */
    public void connect(final String ip) {
        MyLog.log("wifi:pwd");
        final EditText pwd_EditText = new EditText(mContext);
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext)
                .setTitle("password")
                .setView(pwd_EditText)
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String pwd = pwd_EditText.getText().toString();

                        connect(ip, pwd);
                    }

                });
        dialog.setNegativeButton("ok", null)
                .show();
    }

    @Override
    public void connect(final String ip, final String pwd) {
        // Socket setup and thread start run on a new thread, off the thread that called connect.
        new Thread() {
            @Override
            public void run() {
                super.run();
                startConnect(ip, pwd);
            }
        }.start();

    }

    /**
     * The socket is made lazily once and reused; nothing here sets udp back to null, so later
     * connects share it.
     */
    private DatagramSocket getDatagramSocket() {
        if (udp == null) {
            udp = UdpUtils.getDatagramSocket();
        }
        return udp;
    }

    private void startConnect(String ip, String pwd) {
        // This must be set before the threads start, because both loops exit as soon as they see
        // it false.
        isUdpWork = true;
        this.connectip = ip;
        // The text after the dialog is parsed as the UDP port for all later sends. Non-numeric or
        // empty text fails the link (message 2) before any socket or thread is set up.
        try {
            this.port = Integer.parseInt(pwd);
        } catch (NumberFormatException e) {
            mHandler.sendEmptyMessage(2);
            return;
        }
        try {
            // If the timeout cannot be set, the error is only printed and receive may block with
            // no limit.
            getDatagramSocket().setSoTimeout(3000);
        } catch (SocketException e) {
            e.printStackTrace();
        }
        //创建读消息线程
        if (udpReadThread != null) {
            // Interrupt only asks the old reader to stop; it exits after its current receive
            // returns or times out and it sees the flag.
            udpReadThread.interrupt();
            udpReadThread = null;
        }
        udpReadThread = new UdpReadThread("");
        udpReadThread.start();
        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }
        sendThread = new SendThread();
        sendThread.start();
    }

    @Override
    public void stopConncet() {
        closeUdp();
    }


    private void closeUdp() {
        // Clearing isUdpWork ends both loops; the socket itself stays open for reuse.
        isUdpWork = false;

        if (sendThread != null) {
            sendThread.interrupt();
            sendThread = null;
        }
        if (udpReadThread != null) {
            udpReadThread.interrupt();
            udpReadThread = null;
        }
    }


    @Override
    public void read(byte[] buffer) {
    }

    @Override
    public void write(byte[] buffer) {
        if (buffer == null) {
            MyLog.log("write buffer == null");
            return;
        }
        sendData(buffer);
    }

    private void sendData(String str) {
        if (str != null) {
            try {
                // Strings are sent as GBK bytes; if that charset is missing, the send is logged
                // and dropped.
                sendData(str.getBytes("GBK"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                MyLog.log("发送数据异常", e);
            }

        }

    }

    private void sendData(byte[] buffer) {
        if (buffer == null) {
            MyLog.log("sendData buffer == null");
            return;
        }
        // Until startConnect has created the socket, data is dropped without notice.
        if (udp == null) {
        } else {
            sendPacket(buffer);

        }
    }

    private void sendPacket(byte[] b) {
        try {

            // The host name is resolved on every send; a lookup or send error is printed and the
            // packet is lost.
            InetAddress inetAddress = InetAddress.getByName(connectip);

            DatagramPacket dp = new DatagramPacket(b, b.length, inetAddress, port);


            MyLog.log("send " + MyLog.buffer2String(b));
            getDatagramSocket().send(dp);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void writeAgreement(byte[] buffer) {
        if (buffer == null) {
            MyLog.log("writeAgreement:buffer==null");
            return;
        }
        MyLog.log("发送数据:" + MyLog.buffer2String(buffer));
        // Protocol payloads are encrypted by Encrypt.sendMessage, then go through write, sendData
        // and sendPacket.
        byte[] out = Encrypt.sendMessage(buffer, buffer.length);
        write(out);
    }

    /**
     * Synchronized so two callers cannot both pass the duplicate check. Name and MAC are saved for
     * the address even when it is already listed.
     */
    private synchronized void addFindIp(ConnectDevice ip) {
        if (findIpList == null || ip == null) {
            return;
        }
        mSetupData.save("" + ip.getAddress(), ip.getName());
        mSetupData.save(ip.getAddress() + "MAC", ip.getMac());

        for (ConnectDevice saveIp : findIpList) {
            if (saveIp.getAddress().equals(ip.getAddress())) {
                return;
            }
        }
        findIpList.add(ip);
        mHandler.sendEmptyMessage(0);
    }

    /**
     * Returns 1 or 0 when the decrypted reply starts with -35 and its second byte is 1 or 0, and
     * -1 for anything else or a null result.
     */
    private int isPwd(byte[] buffer, int size) {
        byte[] out = Encrypt.ProcessCommand(buffer, size);
        MyLog.show16("密码验证:", out);
        if (out == null) {
            MyLog.log("密码验证为空");
            return -1;
        }
        if (out[0] == -35 && out[1] == 1) {
            return 1;
        }
        if (out[0] == -35 && out[1] == 0) {
            return 0;
        }
        return -1;
    }

    /**
     * Byte 126 starts a fresh frame and drops any partial one, byte 122 closes and dispatches it,
     * and other bytes are kept only inside a frame, up to index 510. Example: 5,126,1,2,122 skips
     * the 5 and dispatches [126,1,2,122] with length 4.
     */
    private void ProcessDataCommand(byte[] data, int data_length) {
        for (int i = 0; i < data_length; i++) {
            if (data[i] == 126)// 头
            {
                port_data_conmand = new byte[512];
                port_data_conmand[0] = 126;
                port_data_conmand_length = 1;
            } else if (data[i] == 122)// 结束
            {

                // After a frame completes the buffer is null, so a 122 with no new 126 ends the
                // scan of the rest of this datagram.
                if (port_data_conmand == null) {
                    return;
                }
                port_data_conmand[port_data_conmand_length] = 122;
                port_data_conmand_length++;
                ProcessData(port_data_conmand, port_data_conmand_length);

                port_data_conmand_length = 0;
                port_data_conmand = null;
            } else {

                if (port_data_conmand_length == 0) {

                } else {

                    if (port_data_conmand == null) {
                    } else if (port_data_conmand_length >= 511) {
                    } else {
                        port_data_conmand[port_data_conmand_length] = data[i];
                        port_data_conmand_length++;
                    }
                }
            }
        }

    }

    private void ProcessData(byte[] buffer, int size) {
//上面读来的数据解密,解密后的数据发送到显示线程去显示
        byte[] out = Encrypt.ProcessCommand(buffer, size);
        Message msg = mHandler.obtainMessage();
        msg.what = 3;
        msg.obj = out;

        mHandler.sendMessage(msg);


    }

    @Override
    public void Reconnect() {
        //重连
        startReconnect();
    }

    public void startReconnect() {
        // Needs both a prior password reply of 1 and no reconnect thread already running.
        if (startReconnect) {
            if (isTwoLink) {
                return;
            }

            String lastlinkip = mSetupData.read(LastLinkIp, "");
            String pwd = mSetupData.read(PWD, "");
            if (lastlinkip.equals("") || pwd.equals("")) {
                MyLog.log("没有连接成功的IP");
                return;
            }
            MyLog.log("开始重连");
            //执行重连的线程
            isTwoLink = true;
            new Thread() {
                public void run() {

                    try {
                        // Trace: i runs from 0 to 4; at i = 0 to 3, unless isLink() is true, it
                        // reconnects and waits 10 s, and at i = 4 it sends 7 and closes. That
                        // gives four attempts over about 40 s.
                        int sleepTime = 10000;
                        int time = 5;
                        for (int i = 0; i < time; i++) {
                            if (isLink()) {
                                MyLog.log("重连成功，退出重连");
                                return;
                            }
                            if (i == time - 1) {
                                MyLog.log("重连失败，退出重连");
                                mHandler.sendEmptyMessage(7);
                                close();
                                return;
                            }

                            MyLog.log("重连");
                            String lastlinkip = mSetupData.read(LastLinkIp, "");
                            String pwd = mSetupData.read(PWD, "");

                            // Storage is read again on each attempt, so a newly saved address is
                            // used from the next try on.
                            reconnect(lastlinkip, pwd);
                            Thread.sleep(sleepTime);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // The guard is cleared on every exit, including success, give-up and
                        // interrupt.
                        isTwoLink = false;
                    }
                }

                ;
            }.start();

        }
    }

    private void reconnect(final String lastlinkip, final String pwd) {
        // The link is closed first so that startConnect replaces the threads. connect then starts
        // a second thread to do the work.
        close();
        if (lastlinkip == null || lastlinkip.equals("") || pwd == null || pwd.equals("")) {
            return;
        }
        new Thread() {
            public void run() {
                connect(lastlinkip, pwd);
            }
        }.start();
    }

    public void close() {
        isLink = false;
        MyLog.log("关闭客服端");
        // The password thread is interrupted only if it has not been interrupted already.
        if (mySendPasswordThread != null && !mySendPasswordThread.isInterrupted()) {
            mySendPasswordThread.interrupt();
            mySendPasswordThread = null;
        }
        closeUdp();

    }


    //返回密码验证的结果
    private void pwd(byte[] data) {
        if (data.length < 2)
            return;
        // data[1] decides the result. Only 1 changes state: it sets both flags, posts 1 and stores
        // the ip and pwd fields, which saveLastIp skips when they are null or empty.
        switch (data[1]) {
            case 1:// //返回 是否 允许连接 1
                startReconnect = true;
                pwdOk = true;
                mHandler.sendEmptyMessage(1);
                saveLastIp(ip, pwd);
                break;
            case 0:// 用户名密码错误 0
                break;
            case -1:// 其他
                break;


        }
    }

    private void saveLastIp(String ip, String pwd) {
        if (ip == null || ip.equals("") || pwd == null || pwd.equals("")) {
            return;
        }
        mSetupData.save(LastLinkIp, ip);
        mSetupData.save(PWD, pwd);
    }

    /**
     * Sends the password up to 5 times, 300 ms apart, and stops early once pwdOk is set. After a
     * further 800 ms, if isLink is still false, it posts 2 and closes the link, about 2.3 s in
     * all.
     */
    private class SendPasswordThread extends Thread {
        String psw;

        public SendPasswordThread(String psw) {
            this.psw = psw;
        }

        @Override
        public void run() {
            try {
                for (int i = 0; i < 5; i++) {
                    if (isInterrupted() || pwdOk == true) {
                        return;
                    }
                    sendData(psw);
                    Log.d("showdata", "send password");
                    Thread.sleep(300);
                }
                Thread.sleep(800);
                if (isLink) {
                    return;
                } else {
                    mHandler.sendEmptyMessage(2);
                    close();
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            super.run();
        }

    }

    //UDP 专用接收信息的线程
    private class UdpReadThread extends Thread {

        private String psw;

        public UdpReadThread(String psw) {
            this.psw = psw;
        }


        @Override
        public void run() {

            // Posts 1 as soon as the reader starts, before any datagram has arrived.
            mHandler.sendEmptyMessage(1);
            // The socket has a 3000 ms timeout set in startConnect, and every exception,
            // including that timeout, just repeats the loop. The loop ends once isUdpWork is false
            // or this thread is interrupted, so stopping can lag by up to one timeout.
            while (isUdpWork && !isInterrupted()) {
                try {
                    udp.receive(ddp);

                    ddp.getData();
                    // Each datagram is fed to the frame assembler, and its raw bytes and length
                    // also go to MyByte.forIndex for message 9.
                    ProcessDataCommand(ddp.getData(), ddp.getLength());

                    byte[] out = MyByte.forIndex(ddp.getData(), ddp.getLength());

                    Message msg = mHandler.obtainMessage();
                    msg.what = 9;
                    msg.obj = out;
                    mHandler.sendMessage(msg);
                } catch (Exception e1) {
                    continue;
                }


            }

        }

    }

    /**
     * shutdownNow interrupts running tasks, and clearing the reference makes a second call do
     * nothing.
     */
    public void closeService() {
        if (service != null) {
            service.shutdownNow();
            service = null;
        }
    }

    @Override
    public boolean isLink() {
        return isLink;
    }

    @Override
    public boolean haveIp() {
        // Uses the same stored address and password check as startReconnect, so a true result
        // means a reconnect has data to work with.
        String lastlinkip = mSetupData.read(LastLinkIp, "");
        String pwd = mSetupData.read(PWD, "");
        if (lastlinkip.equals("") || pwd.equals("")) {

            return false;
        } else {
            return true;
        }
    }

    @Override
    public void startFind(int last) {
    }

    /**
     * The heartbeat sends one encrypted byte every 500 ms while isUdpWork is true; an interrupt
     * during the sleep ends it at once.
     */
    class SendThread extends Thread {

        @Override
        public void run() {
            while (isUdpWork) {
                byte mins = (byte) 168;
                byte[] buffer = new byte[1];
                buffer[0] = mins;
                writeAgreement(buffer);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

}
