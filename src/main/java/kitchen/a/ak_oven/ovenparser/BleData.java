/*
 * Mirrors the oven's slot table in dat. from stores received (index, value) pairs and notes
 * whether a command, response or other slot changed, and fill answers a request by copying current
 * values into it. set, getInteger and getBits work on single slots or LO/HI pairs. The change
 * flags are read-and-clear, so a caller polls them after each from.
 */
package kitchen.a.ak_oven.ovenparser;

public class BleData extends BleConfig {
    public static final String TAG = "BleData";

    /**
     * 140 slots cover indices 0 to 0x8B, the highest being RSP_FLAGS_HI.
     */
    public final byte dat[] = new byte[140];
    public final byte bits[] = { 0, 0, 0, 0 };

    public boolean isPush = false;
    public boolean isRotate = false;
    public boolean command = false;
    public boolean response = false;
    public boolean system = false;

    public void fill(byte buf[]) {
        int pos = 0;
        int end = buf.length;

        // A buffer starting with 'A' is a framed packet. Byte 1 becomes 'K', byte 2 gives the
        // length to fill, and byte 3, cleared here, later takes the checksum.
        if (buf[0] == 'A') {
            buf[1] = 'K';
            buf[3] = 0;
            pos = 4;
            end = buf[2];
        }
        // Each pair is an index byte, then a slot overwritten with dat[index]; the loop's ++pos
        // moves on to the next index.
        for ( ; pos < end; ++pos) {
            int idx = buf[pos++] & 0xFF;
            buf[pos] = dat[idx];
        }
        // Sums the frame mod 256 and stores the negation, so all bytes then add to 0. For example,
        // {'A','K',6,0,0x2D,5} sums to 196 (0xC4), and byte 3 becomes 0x3C.
        if (buf[0] == 'A') {
            pos = 0;
            for (int i = 0; i < end; ++i) {
                pos = (pos + buf[i]) & 0xFF;
            }
            buf[3] = (byte)-pos;
        }
    }

    public void from(byte buf[]) {
        int pos = 0;
        int len = buf.length;

        // An odd last byte is ignored, and so are indices of 140 and above.
        while (pos + 1 < len) {
            int idx = buf[pos++] & 0xFF;
            int val = buf[pos++];
            if (idx >= dat.length) {
                continue;
            }
            // Button and knob flags are raised on every receipt, even when the value is unchanged.
            if (idx == RSP_BUTTON) {
                isPush = true;
            }
            if (idx == RSP_KNOB) {
                isRotate = true;
            }
            // Only a changed value raises a change flag. Every case label is below 0x80, so
            // indices from 0x80 up fall to system.
            if (dat[idx] != val) {
                dat[idx] = (byte)val;
                switch (idx) {
                    case RSP_TEMPCOIL_LO:
                    case RSP_TEMPCOIL_HI:
                    case RSP_TEMPENV_LO:
                    case RSP_TEMPENV_HI:
                    case RSP_ERROR_LO:
                    case RSP_ERROR_HI:
                    case RSP_KNOB:
                    case RSP_BUTTON:
                    case RSP_TEMPSINK_LO:
                    case RSP_TEMPSINK_HI:
                    case RSP_PULSE_LO:
                    case RSP_PULSE_HI:
                    case RSP_TEMPERATURE_LO:
                    case RSP_TEMPERATURE_HI:
                    case RSP_CURRENT_LO:
                    case RSP_CURRENT_HI:
                    case RSP_VOLTAGE_LO:
                    case RSP_VOLTAGE_HI:
                    case RSP_LOADTEST:
                        response = true;
                        break;

                    case CMD_LOADTEST:
                    case CMD_INDICATOR:
                    case CMD_MODE:
                    case CMD_PERIPHERAL_LO:
                    case CMD_PERIPHERAL_HI:
                    case CMD_POWER_LO:
                    case CMD_POWER_HI:
                    case CMD_TIMER_LO:
                    case CMD_TIMER_HI:
                    case CMD_TEMPERATURE_LO:
                    case CMD_TEMPERATURE_HI:
                    case CMD_ID:
                    case CMD_STEP_LO:
                    case CMD_STEP_HI:
                        command = true;
                        break;

                    default:
                        system = true;
                        break;
                }
            }
        }
    }

    public boolean isCommand() {
        boolean res = command;
        command = false;
        return res;
    }

    public boolean isResponse() {
        boolean res = response;
        response = false;
        return res;
    }

    public boolean isSystem() {
        boolean res = system;
        system = false;
        return res;
    }

    /**
     * Pairs are little-endian: set(0x28, 300) stores 0x2C at 0x28 and 0x01 at 0x29.
     */
    public void set(int idx, int val) {
        if (isByte(idx)) {
            dat[idx] = (byte)val;
        } else {
            dat[idx] = (byte)val;
            dat[idx+1] = (byte)(val >> 8);
        }
    }

    public int getInteger(int idx) {
        idx &= 0xFF;
        if (isByte(idx)) {
            return dat[idx] & 0xFF;
        } else {
            // Masking the high byte with 0x7F drops bit 15, so a pair reads 0 to 32767. LO 0x2C
            // with HI 0x81 gives 300.
            return (short)((((int)dat[idx+1]) << 8) & 0x7F00 | (((int)dat[idx]) & 0xFF));
        }
    }

    /**
     * Fills and returns the shared bits array as two (index, value) pairs, the layout from reads.
     * A single-byte slot is followed by CMD_ID and its value. The next call overwrites the array.
     */
    public byte[] getBits(int idx) {
        if (isByte(idx)) {
            bits[0] = (byte)idx;
            bits[1] = dat[idx];
            bits[2] = CMD_ID;
            bits[3] = dat[CMD_ID];
        } else {
            bits[0] = (byte)idx;
            bits[1] = dat[idx++];
            bits[2] = (byte)idx;
            bits[3] = dat[idx];
        }
        return bits;
    }

    public String getHex(int idx) {
        return "0x" + Integer.toHexString(getInteger(idx));
    }

    public String getDec(int idx) {
        return Integer.toString(getInteger(idx));
    }

    /**
     * The listed indices are CMD_LOADTEST, CMD_INDICATOR, CMD_ID, CMD_MODE, RSP_ERROR_HI,
     * RSP_LOADTEST, RSP_VERSION_LO, RSP_BUTTON and RSP_KNOB. Every other index is taken as the LO
     * of a pair.
     */
    private boolean isByte(int idx) {
        if (idx == 0x26 || idx == 0x27 || idx == 0x2C || idx == 0x2D ||
                idx == 0x63 || idx == 0x6A || idx == 0x76 || idx == 0x7E || idx == 0x7F) {
            return true;
        } else {
            return false;
        }
    }
}
