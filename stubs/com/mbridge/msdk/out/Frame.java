// Stand-in for the Mintegral SDK's native frame (com.mbridge.msdk.out.Frame).
package com.mbridge.msdk.out;

public class Frame {
}
