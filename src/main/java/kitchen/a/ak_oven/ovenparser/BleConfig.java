/*
 * Collects the numbers of the oven's Bluetooth link: service and characteristic UUIDs, slot
 * indices for BleData's table, mode and wait values, and bit masks. Most _LO/_HI pairs sit on
 * consecutive indices with HI = LO + 1, which BleData reads as one value. Some names share a
 * value, so a received byte can't tell them apart.
 */
package kitchen.a.ak_oven.ovenparser;

import java.util.UUID;

// BLE 연결에 필요한 수치 값 모음
public class BleConfig {

    // 서버
    public static final short ID_SERVER        = 0x1800;
    /**
     * Each 16-bit ID reappears below as the last four hex digits of a UUID's first group:
     * ID_HEATER in UID_TNNL, ID_SERVER in UID_NAME, ID_NAME in UID_READ_WRITE, ID_CCCD in
     * UID_CCCD, and so on.
     */
    public static final short ID_HEATER        = 0x0000;
    public static final short ID_DOWNLOAD      = 0x0001;
    public static final short ID_UPLOAD        = 0x0002;
    public static final short ID_NAME          = 0x2A00;
    public static final short ID_DEVINFO       = 0x180A;
    public static final short ID_SNUMBER       = 0x2A25;
    public static final short ID_CCCD          = 0x2902;

    /**
     * Most UUIDs here use the Bluetooth base form 0000xxxx-0000-1000-8000-00805F9B34FB.
     * UUID.fromString ignores hex case, so UID_CCCD equals CLIENT_CHARACTERISTIC_CONFIG.
     */
    public static final UUID  UID_TNNL         = UUID.fromString("00000000-0000-1000-8000-00805F9B34FB");
    public static final UUID  UID_TNNL1        = UUID.fromString("00000000-6331-43E9-AFE8-5883F20BAF8E");
    public static final UUID  UID_DOWNLOAD     = UUID.fromString("00000001-0000-1000-8000-00805F9B34FB");
    public static final UUID  UID_UPLOAD       = UUID.fromString("00000002-0000-1000-8000-00805F9B34FB");
    public static final UUID  UID_CCCD         = UUID.fromString("00002902-0000-1000-8000-00805f9B34FB");
    public static final UUID  UID_NAME         = UUID.fromString("00001800-0000-1000-8000-00805F9B34FB");
    public static final UUID  UID_READ_WRITE   = UUID.fromString("00002a00-0000-1000-8000-00805F9B34FB");
    public static final UUID  UID_DINF         = UUID.fromString("0000180A-0000-1000-8000-00805F9B34FB");
    public static final UUID  UID_SNUM         = UUID.fromString("00002A25-0000-1000-8000-00805F9B34FB");
    public static final UUID  UID_HARDWARE     = UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB");
    public static final UUID  UID_FIRMWARE     = UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB");
    /**
     * The OTA characteristic and service UUIDs differ only in the last digit of the first group, 1
     * against 0.
     */
    public static final UUID  OTA_CHARACTERISTIC         = UUID.fromString("00060001-f8ce-11e4-abf4-0002a5d5c51b");
    public static final UUID  OTA_CHARACTERISTIC_SERVICE = UUID.fromString("00060000-f8ce-11e4-abf4-0002a5d5c51b");
    public static final UUID  CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // команда
    public static final byte CMD_LOADTEST      = 0x26;
    /**
     * Command slots fill 0x22 to 0x2F with no gap. LOADTEST, INDICATOR, ID and MODE are the
     * single-byte slots listed in BleData.isByte; the rest are pairs.
     */
    public static final byte CMD_INDICATOR     = 0x27;
    public static final byte CMD_TIMER_LO      = 0x28;
    public static final byte CMD_TIMER_HI      = 0x29;
    public static final byte CMD_TEMPERATURE_LO= 0x2A;
    public static final byte CMD_TEMPERATURE_HI= 0x2B;
    public static final byte CMD_ID            = 0x2C;
    public static final byte CMD_MODE          = 0x2D;
    public static final byte CMD_STEP_LO       = 0x2E;
    public static final byte CMD_STEP_HI       = 0x2F;
    public static final byte CMD_POWER_LO      = 0x22;
    public static final byte CMD_POWER_HI      = 0x23;
    public static final byte CMD_PERIPHERAL_LO = 0x24;
    public static final byte CMD_PERIPHERAL_HI = 0x25;

    // режимы
    public static final byte MODE_PRINT          = 0x0F;
    /**
     * Values cast with (byte) from 0x80 up are negative, so (byte)0x81 == 0x81 is false; compare
     * them against bytes. MODE_RESET and MODE_RUN_PANEL share 0x81.
     */
    public static final byte MODE_POWER          = 0x01; //功率
    public static final byte MODE_TEMPERATURE    = 0x02; //温度
    public static final byte MODE_HEATER         = 0x0D;
    public static final byte MODE_TEST           = 0x7F;
    public static final byte MODE_RESET          = (byte)0x81;
    public static final byte MODE_PAUSE_PANEL    = (byte)0x0A;
    public static final byte MODE_RUN_PANEL      = (byte)0x81;
    public static final byte PANEL_MODE_OLD      = (byte)0x76;

    /**
     * These values are all distinct: 0x80 to 0x89 except 0x81 and 0x85, plus 0xFE and 0xFF.
     */
    public static final byte MODE_REBOOT       = (byte)0xFF;
    public static final byte MODE_STANDBY      = (byte)0xFE;
    public static final byte MODE_UPGRADE      = (byte)0x80;
    public static final byte MODE_RETURN       = (byte)0x82;
    public static final byte MODE_SLAVE        = (byte)0x83;
    public static final byte MODE_PAIRING      = (byte)0x84;
    public static final byte MODE_REMOTE       = (byte)0x88;
    public static final byte MODE_LOCAL        = (byte)0x89;
    public static final byte MODE_SILENT       = (byte)0x87;
    public static final byte MODE_LOUD         = (byte)0x86;

    /**
     * Run and wait modes take 0xC0, 0xC1, and 0xC4 to 0xD0 except 0xC8.
     */
    public static final byte MODE_RUN          = (byte)0xC0;
    public static final byte MODE_RUN2         = (byte)0xC1;
    public static final byte MODE_WAITPROG     = (byte)0xD0;
    public static final byte MODE_WAITUNLOAD   = (byte)0xCF;
    public static final byte MODE_WAITLOAD     = (byte)0xCE;
    public static final byte MODE_WAITDRIED    = (byte)0xCD;
    public static final byte MODE_WAITBOILINGING = (byte)0xCC;
    public static final byte MODE_WAITTHERMEL  = (byte)0xCB;
    public static final byte MODE_WAITTIMER    = (byte)0xCA;
    public static final byte MODE_WAITNEXT     = (byte)0xC9;
    public static final byte MODE_WAITDISCONN  = (byte)0xC7;
    public static final byte MODE_WAITCONNECT  = (byte)0xC6;
    public static final byte MODE_WAITRESUME   = (byte)0xC5;
    public static final byte MODE_WAIT         = (byte)0xC4;

    // ожидание
    public static final byte WAIT_PROG         = (byte)0xD0;
    /**
     * Each WAIT_* equals a MODE_WAIT* value. For example, WAIT_TEMPERATURE and MODE_WAITTHERMEL
     * are both 0xCB, and WAIT_PROG and MODE_WAITPROG are both 0xD0.
     */
    public static final byte WAIT_UNLOAD       = (byte)0xCF;
    public static final byte WAIT_LOAD         = (byte)0xCE;
    public static final byte WAIT_DRIED        = (byte)0xCD;
    public static final byte WAIT_BOILING      = (byte)0xCC;
    public static final byte WAIT_TEMPERATURE  = (byte)0xCB;
    public static final byte WAIT_TIMER        = (byte)0xCA;
    public static final byte WAIT_NEXT         = (byte)0xC9;

    // ответ
    public static final byte RSP_POWER_LO      = (byte)0x80;  //功率
    /**
     * Indices from 0x80 up are negative as bytes, so index with & 0xFF. BleData.from files changes
     * at these indices under system. 0x8B is the last slot its 140-byte table holds.
     */
    public static final byte RSP_POWER_HI      = (byte)0x81;
    public static final byte RSP_PROMPT_LO     = (byte)0x82;
    public static final byte RSP_PROMPT_HI     = (byte)0x83;
    public static final byte RSP_FLAGS_LO      = (byte)0x8A;
    public static final byte RSP_FLAGS_HI      = (byte)0x8B;


    /**
     * RSP_LOADTEST, RSP_VERSION_LO, RSP_BUTTON and RSP_KNOB are single-byte slots in
     * BleData.isByte. BleData.getInteger reads the other indices here as LO/HI pairs.
     */
    public static final byte RSP_VOLTAGE_LO    = (byte)0x64; //电压
    public static final byte RSP_VOLTAGE_HI    = (byte)0x65; //电压
    public static final byte RSP_CURRENT_LO    = (byte)0x66; //电流
    public static final byte RSP_CURRENT_HI    = (byte)0x67; //电流
    public static final byte RSP_TEMPERATURE_LO= (byte)0x68; //温度
    public static final byte RSP_TEMPERATURE_HI= (byte)0x69; //温度
    public static final byte RSP_LOADTEST      = (byte)0x6A; //负载测试
    public static final byte RSP_FLAGS         = (byte)0x6B; //旗帜
    public static final byte RSP_CLOCK_LO      = (byte)0x6E; //时间
    public static final byte RSP_CLOCK_HI      = (byte)0x6F; //时间

    public static final byte RSP_VERSION_LO    = (byte)0x76; //对板版本
    public static final byte RSP_VERSION_HI    = (byte)0x77; //对板版本
    public static final byte RSP_BOOT          = (byte)0x75;
    public static final byte RSP_KNOB          = (byte)0x7F;
    public static final byte RSP_BUTTON        = (byte)0x7E;

    /**
     * 98 and 99 are 0x62 and 0x63, and only the HI byte is a single-byte slot in BleData.isByte.
     */
    public static final byte RSP_ERROR_LO      = 98; //0x62
    public static final byte RSP_ERROR_HI      = 99; //0x63

    /**
     * 116, 124 and 125 are 0x74, 0x7C and 0x7D. These and the decimal pairs below all stay under
     * 0x80, so they are positive as bytes.
     */
    public static final byte RSP_TOPOLOGY      = 116;
    public static final byte RSP_EXTRA_LO      = 124;
    public static final byte RSP_EXTRA_HI      = 125;

    public static final byte RSP_PULSE_LO      = 112; //0x70
    public static final byte RSP_PULSE_HI      = 113; //0x71

    public static final byte RSP_TEMPCOIL_LO   = 114; //0x72
    public static final byte RSP_TEMPCOIL_HI   = 115; //0x73

    public static final byte RSP_ENERGY_LO     = 122;
    public static final byte RSP_ENERGY_HI     = 123;

    public static final byte RSP_TEMPENV_LO     = 120;
    public static final byte RSP_TEMPENV_HI     = 121;

    public static final byte RSP_TEMPSINK_LO   = 108; //0x6C
    public static final byte RSP_TEMPSINK_HI   = 109; //0x6D

    // ошибка аварии
    public static final byte ERROR_H_INIT      = 0x10;
    /**
     * Single-bit masks, so several can be set at once. Test them with &, which also works for
     * REBOOT even though it is negative as a byte.
     */
    public static final byte ERROR_H_REBOOT    = (byte)0x80;
    public static final byte ERROR_H_SENSOR    = (byte)0x40;
    public static final byte ERROR_H_CURRENT   = 0x01;
    public static final byte ERROR_H_VOLTAGE   = 0x02;
    // ошибки
    public static final byte ERROR_L_COMMUNICATION = 8;
    /**
     * One bit each from 0x01 to 0x40, so any mix of them fits in one byte.
     */
    public static final byte ERROR_L_TEMPERATURE = 16;
    public static final byte ERROR_L_CURRENT      = 1;
    public static final byte ERROR_L_VOLTAGE      = 2;
    public static final byte ERROR_L_SURGE        = 4;
    public static final byte ERROR_L_LOAD         = 32;
    public static final byte ERROR_L_POWER        = 64;

    // флаги
    public static final byte FLAGS_ALT         = 0x08;
    /**
     * The eight flags cover all eight bits of a byte, one bit each.
     */
    public static final byte FLAGS_BOILING     = 0x02;
    public static final byte FLAGS_DRIED       = 0x04;
    public static final byte FLAGS_KEEP        = 0x01;
    public static final byte FLAGS_LOAD        = 0x10;
    public static final byte FLAGS_UNLOAD      = 0x20;
    public static final byte FLAGS_LOUD        = 0x40;
    public static final byte FLAGS_REMOTE      = (byte)0x80;

    // принадлежности (periferal)
    public static final byte PERIPHERAL_L_FAN0 = 0x00;
    /**
     * FAN0 to FAN3 are the values 0 to 3 in the two low bits, not masks. BEEP, LIGHT and RELAY
     * don't overlap those bits, so a fan value can be ORed with them.
     */
    public static final byte PERIPHERAL_L_FAN1 = 0x01;
    public static final byte PERIPHERAL_L_FAN2 = 0x02;
    public static final byte PERIPHERAL_L_FAN3 = 0x03;
    public static final byte PERIPHERAL_L_BEEP = 0x04;
    public static final byte PERIPHERAL_L_LIGHT= 0x08;
    public static final byte PERIPHERAL_L_RELAY= 0x40;



    // команда программы
    public static final byte PRG_END        = 0x00;
    /**
     * PRG_WAIT and PRG_MODE are both 0x12.
     */
    public static final byte PRG_WAIT       = 0x12;
    
    /**
     * Timer, temperature and power codes equal their CMD_* counterparts, and the prompt codes
     * equal RSP_PROMPT_*.
     */
    public static final byte PRG_MODE       = 0x12;
    public static final byte PRG_WAITTIMER_LO = 0x14;
    public static final byte PRG_WAITTIMER_HI = 0x15;
    public static final byte PRG_WAITTEMPERATURE_LO    = 0x16;
    public static final byte PRG_WAITTEMPERATURE_HI    = 0x17;
    public static final byte PRG_TIMER_LO   = 0x28;
    public static final byte PRG_TIMER_HI   = 0x29;
    public static final byte PRG_TEMPERATURE_LO    = 0x2A;
    public static final byte PRG_TEMPERATURE_HI    = 0x2B;
    public static final byte PRG_POWER_LO   = 0x22;
    public static final byte PRG_POWER_HI   = 0x23;
    public static final byte PRG_PROMPT_LO  = (byte)0x82;
    public static final byte PRG_PROMPT_HI  = (byte)0x83;

    // пределы
    public static final byte LMT_RSPLENGTH  = 0x42;
    /**
     * Limit slots span 0x41 to 0x4D. From LMT_CURRENT_LO on they form consecutive _LO/_HI pairs,
     * and 0x43 has no name.
     */
    public static final byte RESERVED_A     = 0x41;
    public static final byte LMT_CURRENT_LO = 0x44;
    public static final byte LMT_CURRENT_HI = 0x45;
    public static final byte LMT_POWER_LO   = 0x46;
    public static final byte LMT_POWER_HI   = 0x47;
    public static final byte LMT_PULSE_LO   = 0x48;
    public static final byte LMT_PULSE_HI   = 0x49;
    public static final byte LMT_TEMPSINK_LO= 0x4A;
    public static final byte LMT_TEMPSINK_HI= 0x4B;
    public static final byte LMT_VOLTAGE_LO = 0x4C;  //  电压
    public static final byte LMT_VOLTAGE_HI = 0x4D;  //  电压

    // 보정 данные
    public static final byte CLB_VALUE_LO   = 0x3E;
    /**
     * Calibration pairs fill 0x32 to 0x3F with no gap: base then factor for current, voltage and
     * temperature, then CLB_VALUE.
     */
    public static final byte CLB_VALUE_HI   = 0x3F;
    public static final byte CLB_CURFACT_LO = 0x34;
    public static final byte CLB_CURFACT_HI = 0x35;
    public static final byte CLB_CURBASE_LO = 0x32;
    public static final byte CLB_CURBASE_HI = 0x33;
    public static final byte CLB_VOLFACT_LO = 0x38;
    public static final byte CLB_VOLFACT_HI = 0x39;
    public static final byte CLB_VOLBASE_LO = 0x36;
    public static final byte CLB_VOLBASE_HI = 0x37;
    public static final byte CLB_TEMPFACT_LO= 0x3C;
    public static final byte CLB_TEMPFACT_HI= 0x3D;
    public static final byte CLB_TEMPBASE_LO= 0x3A;
    public static final byte CLB_TEMPBASE_HI= 0x3B;

    // первый байт передачи окончательной загрузки программ
    public static final byte LOB_DEFAULTS   = 0x52;
    /**
     * SendStepUtil puts LOB_PROGRAM in byte 0 of every program packet, the 2-byte end packet
     * included.
     */
    public static final byte LOB_PROGRAM    = 0x58;
    public static final byte LOB_PROGID     = 0x59;
    public static final byte LOB_FIRMWARE   = 0x5E;
    public static final byte LOB_ADC        = 0x53;
    public static final byte LOB_LEVEL      = 0x54;
    public static final byte LOB_LOG        = 0x5F;
}
