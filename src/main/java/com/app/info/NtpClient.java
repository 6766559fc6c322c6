/*
 * Performs a single SNTP exchange over UDP port 123 and derives a corrected current time from it.
 * requestTime writes the client send time into a 48-byte packet, reuses the same buffer for the
 * reply, and reads the server's three timestamps back with readTimestamp. The result and the
 * monotonic clock reading at reply time are kept in fields and are only updated when the whole
 * exchange succeeds.
 */
package com.app.info;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

class NtpClient {

  private long ntpTime;

  private long roundTripDelay;

  private long syncElapsedTime;

  /**
   * Turns each byte into 0..255 before a big-endian join, so 0x80 00 00 01 gives 2147483649 with
   * no sign loss.
   */
  private long readUnsignedInt(byte[] buffer, int offset) {
    int temp = buffer[offset + 0];
    int a = ((temp & 0x80) == 0x80)? (temp & 0x7F) + 0x80 : temp;
    temp = buffer[offset + 1];
    int b = ((temp & 0x80) == 0x80)? (temp & 0x7F) + 0x80 : temp;
    temp = buffer[offset + 2];
    int c = ((temp & 0x80) == 0x80)? (temp & 0x7F) + 0x80 : temp;
    temp = buffer[offset + 3];
    int d = ((temp & 0x80) == 0x80)? (temp & 0x7F) + 0x80 : temp;
    return ((long) a << 24) + ((long) b << 16) + ((long) c << 8) + (long) d;
  }

  private void writeTimestamp(byte[] buffer, int offset, long v) {
    // Converts Unix milliseconds to NTP seconds, using the standard 1900-to-1970 offset, plus a
    // 32-bit fraction; for v = 1500 the fraction is 500 * 2^32 / 1000 = 0x80000000.
    long seconds = v / 1000;
    long ntpSeconds = seconds + 2208988800L;
    int offset1 = offset + 1;
    buffer[offset] = (byte)(ntpSeconds >> 24);
    int offset2 = offset1 + 1;
    buffer[offset1] = (byte)(ntpSeconds >> 16);
    int offset3 = offset2 + 1;
    buffer[offset2] = (byte)(ntpSeconds >> 8);
    int offset4 = offset3 + 1;
    buffer[offset3] = (byte)(ntpSeconds >> 0);
    long fraction = (v - seconds * 1000) * 0x100000000L/ 1000;

    int offset5 = offset4 + 1;
    buffer[offset4] = (byte)(fraction >> 24);
    int offset6 = offset5 + 1;
    buffer[offset5] = (byte)(fraction >> 16);
    int offset7 = offset6 + 1;
    buffer[offset6] = (byte)(fraction >> 8);
    //The lowest fraction byte is filled with random noise
    buffer[offset7] = (byte)(Math.random() * 255.0D);
  }

  private long readTimestamp(byte[] buffer, int offset) {
    long seconds = readUnsignedInt(buffer, offset);
    long fraction = readUnsignedInt(buffer, offset + 4);
    // Inverse of writeTimestamp; the fraction is truncated to whole milliseconds.
    return ((seconds - 2208988800L) * 1000) + ((fraction * 1000) / 0x100000000L);
  }

  public long getNtpTime() {
    return ntpTime;
  }

  public boolean requestTime(String host, int timeout) {

    DatagramSocket socket = null;
    try {
      socket = new DatagramSocket();
      socket.setSoTimeout(timeout);

      InetAddress address = InetAddress.getByName(host);
      byte[] buffer = new byte[48];
      DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, 123);

      buffer[0] = 0x1B;
      long requestTime = System.currentTimeMillis();
      long requestTicks = SystemClock.elapsedRealtime();
      writeTimestamp(buffer, 40, requestTime);
      socket.send(request);

      DatagramPacket response = new DatagramPacket(buffer, buffer.length);
      socket.receive(response);
      long responseTicks = SystemClock.elapsedRealtime();
      // Built from elapsed ticks rather than a second wall-clock read, so a clock change during
      // the exchange does not skew it.
      long responseTime = requestTime + (responseTicks - requestTicks);

      long originateTime = readTimestamp(buffer, 24);     //Client send time echoed back by the server.
      long receiveTime = readTimestamp(buffer, 32);       //Time the server received the request.
      long transmitTime = readTimestamp(buffer, 40);      //Time the server sent the response.

      // Adds the average of the two one-way offsets to the local receive time.
      ntpTime = responseTime + ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
      syncElapsedTime = responseTicks;
      // Round trip measured locally, minus the time the server spent between receiving and
      // sending.
      roundTripDelay = (responseTicks - requestTicks) - (transmitTime - receiveTime);
      return true;
    } catch (Exception e) {
      // Timeouts, unknown hosts and I/O errors all end here, leaving earlier results unchanged.
      return false;
    } finally {
      if (socket != null) {
        socket.close();
      }
    }
  }

  /**
   * elapsedRealtime at the moment ntpTime was valid; adding the ticks since then gives the current
   * corrected time.
   */
  public long getSyncElapsedTime() {
    return syncElapsedTime;
  }
}
