// Stand-in for OPPO/Heytap push's com.heytap.msp.push.mode.DataMessage: a pass-through message.
package com.heytap.msp.push.mode;

public class DataMessage {
}
