/*
 * Keeps a fixed set of command frames as public static byte arrays, along with one int setting,
 * and has no methods. Every class that reads a field sees the same array, so a write into one of
 * these arrays changes the frame for every later reader. Most fields are not final, so any code
 * that can see them can also point them at a different array. Java bytes are signed, so byte
 * values from 128 to 255 are written here as negative numbers; for example, 0xb2 (178) appears as
 * -78 (178 - 256).
 */
package com.ixvatia.util;

/**
 * Raw command frame templates.
 */
public class CommandConst {
    // connect listener re-attached on an "ff07" frame: 1 = observeConnectKey, 2 = observeConnectKeyDirect
    public static final int TEMPLATE_LISTEN_MODE = 1;
    /**
     * Every frame in this class begins with the bytes -52, 0, 0, and all but two have 1 as the
     * fourth byte.
     */
    public static byte[] byteTemplateIntReturn = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 1, -35, 1, 0, 0, 0};
    /**
     * Bytes 10 and 11 are 0 and -78, the same 00b2 pair named in the Javadoc on responseCmd below.
     * Many templates in this class share that pair and differ only in other positions.
     */
    public static byte[] byteTemplateGetStatic = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 1, 0, -78, 0, 0};
    public static byte[] byteTemplateInvokeVirtual = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 1, -52, -45, 0, 0};
    public static byte[] byteTemplateReturnVoidStatic = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 1, 0, -79, 0, 0};
    public static byte[] byteTemplateAreturnTwoArgs = {-52, 0, 0, 1, 0, 0, 9, 0, 0, 1, 0, -80, 0, 2, 0, 1};
    public static byte[] byteTemplateAreturnFourArgs = {-52, 0, 0, 1, 0, 0, 11, 0, 0, 1, 0, -80, 0, 4, 0, 1, 0, 30};
    public static byte[] byteTemplateAreturnSecond = {-52, 0, 0, 1, 0, 0, 9, 0, 0, 1, 0, -80, 0, 2, 0, 2};
    public static byte[] byteTemplateAreturnThird = {-52, 0, 0, 1, 0, 0, 9, 0, 0, 1, 0, -80, 0, 2, 0, 3};
    public static byte[] byteTemplateAreturnFourth = {-52, 0, 0, 1, 0, 0, 9, 0, 0, 1, 0, -80, 0, 2, 0, 4};
    public static byte[] byteTemplateAreturnFifth = {-52, 0, 0, 1, 0, 0, 9, 0, 0, 1, 0, -80, 0, 2, 0, 5};
    public static byte[] byteTemplateAreturnSixth = {-52, 0, 0, 1, 0, 0, 9, 0, 0, 1, 0, -80, 0, 2, 0, 6};
    /**
     * Because the field is final it always refers to this array, but its elements can still be
     * overwritten through the field like those of any other template here.
     */
    public static final byte[] byteTemplateInvokeInterfaceA = {-52, 0, 0, 1, 0, 0, 23, 0, 0, 1, -52, -43, 0, 18};
    public static final byte[] byteTemplateInvokeInterfaceB = {-52, 0, 0, 1, 0, 0, 23, 0, 0, 1, -52, -44, 0, 18};
    /**
     * Like the other final templates, this field cannot be reassigned, but its contents are not
     * fixed. At 30 bytes it is the longest of the final frames.
     */
    public static final byte[] byteTemplateInvokeMethodWithCall = {-52, 0, 0, 1, 0, 0, 23, 0, 0, 1, -52, -44, 0, 16, 0, 7, 0, 12, 6, 0, 0, 7, 5, 0, 8, 60, 0, 8, 0, 0};
    public static byte[] byteTemplateGetStaticField = {-52, 0, 0, 1, 0, 0, 7, 0, 32, 0, 0, -78, 0, 0};
    public static byte[] byteTemplateGetField = {-52, 0, 0, 1, 0, 0, 7, 0, 32, 0, 0, -76, 0, 0};
    public static byte[] byteTemplatePutStaticNewArray = {-52, 0, 0, 1, 0, 0, 8, 0, 32, 0, 0, -92, 0, 1};
    public static byte[] byteTemplateIfNullBranch = {-52, 0, 0, 1, 0, 0, 7, 0, 32, 0, -1, 10, 0, 0};
    public static byte[] byteTemplateGetStaticOffset = {-52, 0, 0, 1, 0, 0, 7, 0, 40, 0, 0, -78, 0, 0};
    public static byte[] byteTemplatePutStaticFieldOffset = {-52, 0, 0, 1, 0, 0, 7, 0, 32, 0, 0, -79, 0, 0};
    public static byte[] byteTemplateGetStaticSeven = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 4, 0, -78, 0, 0};
    public static byte[] byteTemplateAreturnIntFourBytes = {-52, 0, 0, 1, 0, 0, 11, 0, 0, 4, 0, -80, 0, 4, 0, 1, 0, 30};
    public static byte[] byteTemplateAreturnIntTwoBytes = {-52, 0, 0, 1, 0, 0, 11, 0, 0, 4, 0, -80, 0, 4, 0, 2, 0, 30};
    public static byte[] byteTemplateAreturnIntThreeBytes = {-52, 0, 0, 1, 0, 0, 11, 0, 0, 4, 0, -80, 0, 4, 0, 3, 0, 30};
    public static byte[] byteTemplateAreturnIntFiveBytes = {-52, 0, 0, 1, 0, 0, 11, 0, 0, 4, 0, -80, 0, 4, 0, 5, 0, 30};
    public static byte[] byteTemplateAreturnIntSixBytes = {-52, 0, 0, 1, 0, 0, 11, 0, 0, 4, 0, -80, 0, 4, 0, 6, 0, 30};
    public static byte[] byteTemplateGetStaticAt44 = {-52, 0, 0, 1, 0, 0, 7, 0, 44, 0, 0, -78, 0, 0};
    public static byte[] byteTemplateNewAt44 = {-52, 0, 0, 1, 0, 0, 16, 0, 44, 0, 0, -80, 0, 9};
    public static byte[] byteTemplateReturnAt44 = {-52, 0, 0, 1, 0, 0, 7, 0, 44, 0, 0, -79, 0, 0};
    public static byte[] byteTemplateNewAt48 = {-52, 0, 0, 1, 0, 0, 7, 0, 48, 0, 0, -22, 0, 0};
    public static byte[] byteTemplateGetStaticAt48 = {-52, 0, 0, 1, 0, 0, 7, 0, 48, 0, 0, -78, 0, 0};
    public static byte[] byteTemplateInvokeSpecialAt48 = {-52, 0, 0, 1, 0, 0, 11, 0, 48, 0, 0, -32, 0, 2, 0, 1, 0, 30};
    public static byte[] byteTemplateNewArrayAt48 = {-52, 0, 0, 1, 0, 0, 13, 0, 48, 0, 0, -29, 0, 6, 16, 1, 0, 1, 0, 30};
    public static byte[] byteTemplateInvokeSpecialTwo = {-52, 0, 0, 1, 0, 0, 11, 0, 48, 0, 0, -32, 0, 2, 0, 2, 0, 30};
    public static byte[] byteTemplateInvokeSpecialThree = {-52, 0, 0, 1, 0, 0, 11, 0, 48, 0, 0, -32, 0, 2, 0, 3, 0, 30};
    public static byte[] byteTemplateInvokeSpecialFive = {-52, 0, 0, 1, 0, 0, 11, 0, 48, 0, 0, -32, 0, 2, 0, 5, 0, 30};
    public static byte[] byteTemplateInvokeSpecialThirtyThree = {-52, 0, 0, 1, 0, 0, 11, 0, 48, 0, 0, -32, 0, 2, 0, 33, 0, 30};
    public static byte[] byteTemplateNewArrayFour = {-52, 0, 0, 1, 0, 0, 13, 0, 48, 0, 0, -29, 0, 6, 0, 4, 0, 4, 0, 30};
    public static byte[] byteTemplateNewArrayFourAlt = {-52, 0, 0, 1, 0, 0, 13, 0, 48, 0, 0, -29, 0, 6, 0, 4, 0, 4, 1, 30};
    public static byte[] byteTemplateGetStaticAt60 = {-52, 0, 0, 1, 0, 0, 7, 0, 60, 0, 0, -78, 0, 0};
    public static byte[] byteTemplateReturnAt60 = {-52, 0, 0, 1, 0, 0, 7, 0, 60, 0, 0, -79, 0, 0};
    public static byte[] byteTemplateIconstAt60 = {-52, 0, 0, 1, 0, 0, 7, 0, 60, 0, 16, 5, 0, 1, 0};
    public static byte[] byteTemplateReturnAt52 = {-52, 0, 0, 1, 0, 0, 16, 0, 52, 1, 0, -80, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static byte[] byteTemplateReturnVoidAt52 = {-52, 0, 0, 1, 0, 0, 7, 0, 52, 1, 0, -79, 0, 0};
    public static byte[] byteTemplateGetStaticAt52 = {-52, 0, 0, 1, 0, 0, 7, 0, 52, 1, 0, -78, 0, 0};
    public static byte[] byteTemplateReturnLongTable = {-52, 0, 0, 1, 0, 0, 26, 0, 44, 2, 0, -80, 0, 18, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 30};
    public static byte[] byteTemplateReturnShortAt44 = {-52, 0, 0, 1, 0, 0, 8, 0, 44, 2, 0, -79, 0, 0, 30};
    public static byte[] byteTemplateGetStaticShortAt44 = {-52, 0, 0, 1, 0, 0, 8, 0, 44, 2, 0, -78, 0, 0, 30};
    public static byte[] byteTemplateInvokeStaticShort = {-52, 0, 0, 1, 0, 0, 8, 0, 44, 2, 0, -72, 0, 2, 0, 30};
    public static byte[] byteTemplateReturnLongAt44 = {-52, 0, 0, 1, 0, 0, 21, 0, 44, 3, 0, -80, 0, 14, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static byte[] byteTemplateReturnAt44Alt = {-52, 0, 0, 1, 0, 0, 7, 0, 44, 3, 0, -79, 0, 0};
    public static byte[] byteTemplateGetStaticAt44Alt = {-52, 0, 0, 1, 0, 0, 7, 0, 44, 3, 0, -78, 0, 0};
    public static byte[] byteTemplateGetStaticAt0Five = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 5, 0, -78, 0, 0};
    public static byte[] byteTemplateReturnIntAt0Five = {-52, 0, 0, 1, 0, 0, 14, 0, 0, 5, 0, -80, 0, 7, 0, 1, 0, 1, 0, 0, 0};
    public static byte[] byteTemplateReturnAt0Five = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 5, 0, -79, 0, 0};
    public static byte[] byteTemplateLdcAt0Five = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 5, 0, -77, 0, 0};
    public static byte[] byteTemplateGetFieldAt0Five = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 5, 0, -76, 0, 0};
    public static byte[] byteTemplatePutFieldAt0Five = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 5, 0, -75, 0, 0};
    public static byte[] byteTemplateGetStaticAt0Six = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 6, 0, -78, 0, 0};
    public static byte[] byteTemplateReturnIntAt0Six = {-52, 0, 0, 1, 0, 0, 14, 0, 0, 6, 0, -80, 0, 7, 0, 1, 0, 1, 0, 0, 0};
    public static byte[] byteTemplateReturnAt0Six = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 6, 0, -79, 0, 0};
    public static byte[] byteTemplateLdcAt0Six = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 6, 0, -77, 0, 0};
    public static byte[] byteTemplateGetFieldAt0Six = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 6, 0, -76, 0, 0};
    public static byte[] byteTemplatePutFieldAt0Six = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 6, 0, -75, 0, 0};
    public static byte[] byteTemplateGetStaticAt0Seven = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 7, 0, -78, 0, 0};
    public static byte[] byteTemplateReturnIntAt0Seven = {-52, 0, 0, 1, 0, 0, 14, 0, 0, 7, 0, -80, 0, 7, 0, 1, 0, 1, 0, 0, 0};
    public static byte[] byteTemplateReturnAt0Seven = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 7, 0, -79, 0, 0};
    public static byte[] byteTemplatePutFieldAt0Seven = {-52, 0, 0, 1, 0, 0, 7, 0, 0, 7, 0, -75, 0, 0};
    public static byte[] byteTemplateGetStaticAt48Pool = {-52, 0, 0, 1, 0, 0, 7, 0, 48, 1, 0, -78, 0, 0};
    public static byte[] byteTemplateNewAt48Pool = {-52, 0, 0, 1, 0, 0, 7, 0, 48, 1, 0, -22, 0, 0};
    public static byte[] byteTemplateInvokeLongAt48 = {-52, 0, 0, 1, 0, 0, 15, 0, 48, 1, 0, -21, 0, 8, 0, 0, 0, 30, 0, 0, 0, 2};
    public static byte[] byteTemplateNewArrayAt482 = {-52, 0, 0, 1, 0, 0, 9, 0, 48, 1, 0, -20, 0, 2, 0, 0};
    public static byte[] byteTemplateInstanceOfAt48 = {-52, 0, 0, 1, 0, 0, 11, 0, 48, 1, 0, -32, 0, 4, 0, 0, 0, 2};
    public static byte[] byteTemplateIfAt48 = {-52, 0, 0, 1, 0, 0, 16, 0, 48, 1, 0, -31, 0, 9, 0, 0, 0, 15, 17, 0, 100, 32, 100};
    public static byte[] byteTemplateTryCatchAt48 = {-52, 0, 0, 1, 0, 0, 26, 0, 48, 1, 0, -30, 0, 19, 0, 0, 0, 15, 17, 0, 60, 32, 100, 1, 0, 20, 0, 0, 67, 0, -16, 1, 2};
    public static byte[] byteTemplateHandlerAt48 = {-52, 0, 0, 1, 0, 0, 21, 0, 48, 1, 0, -29, 0, 14, 0, 0, 0, 16, 97, 32, -48, 70, 115, 97, 0, 0, 32, 10};
    public static byte[] byteTemplateMethodBodyAt48 = {-52, 0, 0, 1, 0, 0, 37, 0, 48, 1, 0, -28, 0, 30, 0, 1, 0, 0, 5, 99, 32, -48, 100, 70, 99, 0, 0, 32, 10, -111, 23, 112, 50, 70, -111, 0, 0, 32, 10, 113, 7, 8, 32, 10};
    public static byte[] byteTemplateFieldDeclAt48 = {-52, 0, 0, 1, 0, 0, 18, 0, 48, 1, 0, -27, 0, 11, 0, 0, 0, 29, 0, 0, 0, 3, 0, -76, 70};
    public static byte[] byteTemplateMethodBodyAltAt48 = {-52, 0, 0, 1, 0, 0, 31, 0, 48, 1, 0, -26, 0, 24, 0, 0, 0, 18, 99, 32, -48, 50, 70, 99, 0, 0, 32, 10, -111, 23, 112, 50, 70, -111, 0, 0, 32, 10};
    /**
     * This frame and byteTemplateClassHeaderShort are the only two with 2 rather than 1 in the
     * fourth byte. Unlike that one, this field is final.
     */
    public static final byte[] byteTemplateClassHeaderAt48 = {-52, 0, 0, 2, 0, 0, 8, 1, 48, 3, 0, -29, 0, 1, 80, 0, 0};
    public static byte[] byteTemplateFieldDeclPartAt48 = {-52, 0, 0, 1, 0, 0, 18, 0, 48, 1, 0, -27, 0, 11, 0, 0, 0, 29, 0, 0, 0, 3, 0, -76};
    public static byte[] byteTemplateClassHeaderShort = {-52, 0, 0, 2, 0, 0, 10, 1, 48, 3, 0, -31, 0, 3, 0, 0, 0};
    public static final byte[] byteTemplatePrefix = {-52, 0, 0, 1, 0, 0, 23, 0, 0, 1, 0, -77, 0, 18};
    public static byte[] byteTemplateFieldWithAttrs = {-52, 0, 0, 1, 0, 0, 22, 0, 60, 1, 0, -77, 0, 15, 0, 0, 0, 2, 0, 0, 0, 0, 0, 1, -76, -76, 0, 1, 1};
    public static byte[] byteTemplateMethodNamesAt60 = {-52, 0, 0, 1, 0, 0, 19, 0, 60, 1, 16, 2, 0, 12, 0, 0, 0, 1, 0, 110, 110, 110, 0, 25, 1, 1};
    public static byte[] byteTemplateGetStaticAt64 = {-52, 0, 0, 1, 0, 0, 7, 0, 64, 1, 0, -78, 0, 0};
    public static byte[] byteTemplateReturnAt64 = {-52, 0, 0, 1, 0, 0, 19, 0, 64, 1, 0, -80, 0, 12, 1, 0, 0, 0, 1, 1, 0, 0, 0, 0, 0, -16};
    public static byte[] byteTemplateInvokeLargeAt64 = {-52, 0, 0, 1, 0, 0, -60, 0, 64, 1, 0, -77, 0, -67};
    public static byte[] byteTemplateReturnVoidAt64 = {-52, 0, 0, 1, 0, 0, 7, 0, 64, 1, 0, -79, 0, 0};
    public static byte[] byteTemplateLdcOneAt64 = {-52, 0, 0, 1, 0, 0, 8, 0, 64, 1, 0, -76, 0, 1, 0};
    public static byte[] byteTemplateLdcTwoAt64 = {-52, 0, 0, 1, 0, 0, 8, 0, 64, 1, 0, -76, 0, 1, 1};
    public static byte[] byteTemplateCodeBlockAt60 = {-52, 0, 0, 1, 0, 0, 22, 0, 60, 1, 0, -77, 0, 40, 0, 0, 0, 8, -56, -56, 50, -36, 5, 0, 30, 0, 1, 0, 90, 1, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 1};
    public static byte[] byteTemplateCodeBlockShortAt60 = {-52, 0, 0, 1, 0, 0, 22, 0, 60, 1, 16, 2, 0, 40, 0, 0, 0, 8, -56, -56, 0, 30, 1, 1, 1};
    public static byte[] byteTemplateGetStaticAt68 = {-52, 0, 0, 1, 0, 0, 7, 0, 68, 1, 0, -78, 0, 0};
    public static byte[] byteTemplateReturnVoidAt68 = {-52, 0, 0, 1, 0, 0, 7, 0, 68, 1, 0, -79, 0, 0};
    public static byte[] byteTemplateLdcAt68 = {-52, 0, 0, 1, 0, 0, 8, 0, 68, 1, 16, 0, 0, 1, 0};
    public static byte[] byteTemplateCodeBlockLongAt60 = {-52, 0, 0, 1, 0, 0, 38, 0, 60, 1, 0, -77, 0, 31, 0, 0, 0, 8, 0, 80, -56, 5, 0, 0, 0, 1, 0, 90, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static byte[] byteTemplateStackMapAt68 = {-52, 0, 0, 1, 0, 0, 16, 0, 68, 1, 16, 2, 0, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static byte[] byteTemplateIconstAt68 = {-52, 0, 0, 1, 0, 0, 8, 0, 68, 1, 16, 5, 0, 1, 0};
    /**
     * Bytes 10 and 11 are 16 and 3, the same pair that enterDiyCmd uses for its 1003 request. The
     * two frames differ in byte 8, which is 68 here and 60 there.
     */
    public static byte[] byteTemplateIconstZeroAt68 = {-52, 0, 0, 1, 0, 0, 7, 0, 68, 1, 16, 3, 0, 0};
    /**
     * This frame matches byteTemplateIconstZeroAt68 except for byte 11, which is 4 here and 3
     * there.
     */
    public static byte[] byteTemplateIconstOneAt68 = {-52, 0, 0, 1, 0, 0, 7, 0, 68, 1, 16, 4, 0, 0};
    /**
     * KX-35I6 oven: the answer to the oven's start report is a status query (00b2), and leaving
     * the done page for the DIY editor asks for the run's parameters (1003).
     */
    public static byte[] responseCmd = {-52, 0, 0, 1, 0, 0, 7, 0, 60, 1, 0, -78, 0, 0};
    /**
     * This frame matches responseCmd in every byte except bytes 10 and 11. There the pair 0, -78
     * reads as 00b2; here 16, 3 reads as 1003, because 16 is 0x10.
     */
    public static byte[] enterDiyCmd = {-52, 0, 0, 1, 0, 0, 7, 0, 60, 1, 16, 3, 0, 0};
    /**
     * Sweeper robot (product type 0x5000 = 20480): status query (00b2) sent when its map page opens.
     */
    public static byte[] SWEEPER_TYPE = {-52, 0, 0, 1, 0, 0, 7, 0, 80, 0, 0, -78, 0, 0};

}
