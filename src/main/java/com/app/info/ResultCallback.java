/*
 * Receives a MessagePacker to write into and may throw IOException.
 */
package com.app.info;

import java.io.IOException;

interface ResultCallback {
  void onResult(MessagePacker packer) throws IOException;
}
