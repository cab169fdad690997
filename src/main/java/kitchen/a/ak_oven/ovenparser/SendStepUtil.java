/*
 * Splits a step program of comma-separated decimal bytes into 20-byte packets (LOB_PROGRAM, packet
 * number, 18 data bytes) plus a 2-byte end packet, all in shared static state. Run setInitData
 * before bits, and again after the end packet, since that packet replaces data.
 */
package kitchen.a.ak_oven.ovenparser;

public class SendStepUtil {

    public static int count;
    public static byte freg;
    public static byte[] data;
    public static byte[] prog;
    public static byte[] stepByte;

    public static byte[] bits(int index) {
        // With 40 bytes, count is 4: bits(1) to bits(3) carry bytes 0–17, 18–35, and 36–39 padded
        // with zeros, bits(4) is the end packet, and bits(5) is null.
        if (index > count-1) {
            // 마지막 스텝 단위
            if (index>count){
                return null;
            }
            data = new byte[2];
            data[0] = BleConfig.LOB_PROGRAM;
            data[1] = (byte)index;
            return index > 0 ? data : null;
        }
        int pos = 2;
        data[1] = (byte)index;
        int end = index * freg;
        int idx = end - freg;
        for ( ; idx < end; ++idx) {
            // 배열 길이가 적으면 0 처리
            if (idx+1 <= prog.length){
                data[pos++] = prog[idx];
            }else{
                data[pos++] = 0;
            }
        }
        return index > 0 ? data : null;
    }

    public static void setInitData(String pogXml) {
        String[] stepArr = pogXml.split(",");
        stepByte = new byte[stepArr.length];
        for (int i =0;i<stepArr.length;i++){
            // parseInt throws on spaces or non-digits, and a value such as 300 keeps only its low
            // byte, 44.
            stepByte[i] = (byte) (Integer.parseInt(stepArr[i]) & 0xFF);
        }

        // LOB_PROGRAM, idx, 18바이트 데이터 (총 20바이트)
        data = new byte[] { BleConfig.LOB_PROGRAM, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
        prog = stepByte;
        freg = (byte) (data.length - 2);
        // 18바이트 단위 패킷 수 + 마지막 종료 패킷
        count = ((prog.length + freg - 1) / freg) + 1;

    }
}
