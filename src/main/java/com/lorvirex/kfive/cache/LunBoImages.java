/*
 * Holds file names of PNG frames for several image sequences, one public array per sequence. Some
 * arrays are written out literally. The rest are filled by instance initializer blocks, which run
 * on every construction in declaration order right after their array's field initializer.
 * Generated names are padded to a five-digit index by choosing a "0000" or "000" prefix.
 */
package com.lorvirex.kfive.cache;

public class LunBoImages {
	
    /**
     * 24 entries in one array: duang frames 4 to 16 (13 names), then quan frames 0 to 10 (11
     * names).
     */
    public String duangAndQuanPics[] =
    {
        "duang_00004.png", "duang_00005.png", "duang_00006.png", "duang_00007.png", "duang_00008.png", 
        "duang_00009.png", "duang_00010.png", "duang_00011.png", "duang_00012.png", "duang_00013.png", 
        "duang_00014.png", "duang_00015.png", "duang_00016.png",
        "quan_00000.png", "quan_00001.png", "quan_00002.png", "quan_00003.png", "quan_00004.png", 
        "quan_00005.png", "quan_00006.png", "quan_00007.png", "quan_00008.png", "quan_00009.png", 
        "quan_00010.png"
    };
    
	//zhunbei
    public String zhunbeiPics[] = new String[13];
    {
    	// Indices under 10 get four zeros and the rest get three, so 7 gives zhunbei_00007.png and
    	// 12 gives zhunbei_00012.png. This padding only holds for indices below 100.
    	for(int i=0;i<zhunbeiPics.length;i++){
    		if(i<10)
    			zhunbeiPics[i]="zhunbei_0000"+i+".png";
    		else
    			zhunbeiPics[i]="zhunbei_000"+i+".png";
    	}
    }
    
    //yanmo
    public String yanmoPics[] = new String[96];
    {
    	// Produces yanmo_00000.png through yanmo_00095.png.
    	for(int i=0;i<yanmoPics.length;i++){
    		if(i<10)
    			yanmoPics[i]="yanmo_0000"+i+".png";
    		else
    			yanmoPics[i]="yanmo_000"+i+".png";
    	}
    }
    
    //cuiqu
    public String cuiquPics[] = new String[49];
    {
    	for(int i=0;i<cuiquPics.length;i++){
    			// The index is offset by 19, giving cuiqu_00019.png through cuiqu_00067.png. No
    			// padding branch is needed because every i+19 has two digits.
    			cuiquPics[i]="cuiqu_000"+(i+19)+".png";
    	}
    }
    	
    //chujiangzhong
    public String chujiangzhongPics[] = new String[83];
    {
    	
    	// Produces chujiangzhong_00000.png through chujiangzhong_00082.png.
    	for(int i=0;i<chujiangzhongPics.length;i++){
    		if(i<10){
    			chujiangzhongPics[i]="chujiangzhong_0000"+i+".png";
    		}else{
    			chujiangzhongPics[i]="chujiangzhong_000"+i+".png";
    		}
    	}
    }
    
    
    //chujiangwan
    public String chujiangwanPics[] = new String[70];
    {
    	
    	// Produces chujiangwan_00000.png through chujiangwan_00069.png.
    	for(int i=0;i<chujiangwanPics.length;i++){
    		if(i<10){
    			chujiangwanPics[i]="chujiangwan_0000"+i+".png";
    		}else{
    			chujiangwanPics[i]="chujiangwan_000"+i+".png";
    		}
    	}
    }
    
    public String maoyanPics[] = new String[29];
    {
    	for(int i=0;i<maoyanPics.length;i++){
    			// Uses the chujiangwan prefix with an offset of 21, giving chujiangwan_00021.png
    			// through chujiangwan_00049.png. These are the same names as chujiangwanPics
    			// entries 21 to 49.
    			maoyanPics[i]="chujiangwan_000"+(i+21)+".png";
    	}
    }
    
    /**
     * Two frames, numbered 0 and 1.
     */
    public String gaiziweihes[] = 
    {
    		"gaiziweihe_00000.png", "gaiziweihe_00001.png"
    };
    
    /**
     * Twenty frames, numbered 0 to 19.
     */
    public String shuibuzus[] = 
    {
    	"shuibuzu_00000.png", "shuibuzu_00001.png", "shuibuzu_00002.png", "shuibuzu_00003.png", "shuibuzu_00004.png",
        "shuibuzu_00005.png", "shuibuzu_00006.png", "shuibuzu_00007.png", "shuibuzu_00008.png", "shuibuzu_00009.png", 
        "shuibuzu_00010.png", "shuibuzu_00011.png", "shuibuzu_00012.png", "shuibuzu_00013.png", "shuibuzu_00014.png",
        "shuibuzu_00015.png", "shuibuzu_00016.png", "shuibuzu_00017.png", "shuibuzu_00018.png", "shuibuzu_00019.png"
    };
    
    /**
     * Two frames, numbered 0 and 1.
     */
    public String weifangbeis[] = 
    {
    		"weifangbei_00000.png", "weifangbei_00001.png"
    };
    
    /**
     * Thirty-two frames, numbered 0 to 31.
     */
    public String chaoliangs[] = 
    {
        "chaoliang_00000.png", "chaoliang_00001.png", "chaoliang_00002.png", "chaoliang_00003.png", 
        "chaoliang_00004.png", "chaoliang_00005.png", "chaoliang_00006.png", "chaoliang_00007.png", 
        "chaoliang_00008.png", "chaoliang_00009.png", "chaoliang_00010.png", "chaoliang_00011.png", 
        "chaoliang_00012.png", "chaoliang_00013.png", "chaoliang_00014.png", "chaoliang_00015.png", 
        "chaoliang_00016.png", "chaoliang_00017.png", "chaoliang_00018.png", "chaoliang_00019.png",
        "chaoliang_00020.png", "chaoliang_00021.png", "chaoliang_00022.png", "chaoliang_00023.png",
        "chaoliang_00024.png", "chaoliang_00025.png", "chaoliang_00026.png", "chaoliang_00027.png",
        "chaoliang_00028.png", "chaoliang_00029.png", "chaoliang_00030.png", "chaoliang_00031.png"
    };
}
