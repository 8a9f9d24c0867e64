// Stand-in for the Mintegral SDK's native ad campaign (com.mbridge.msdk.out.Campaign).
package com.mbridge.msdk.out;

public class Campaign {
}
