package com.drabetia.dictionary.korean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabetia.dictionary.korean.soundex.Soundex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipInputStream;

public class MyDBHelper extends SQLiteOpenHelper {

    private final String DB_PATH;

    public static final String DB_NAME = "dictPic.jpg";

    public static final int DATABASE_SIZE = 130446336; //in Byte

    public static final int ENGLISH_START = 92751;

    private static final int KOR_IDX_START = 478;
    private static final int PINY_IDX_START = 499;
    private static final int ENG_IDX_START = 0;

    private static final int WORD_MAX_LENGTH = 20;
    private static final int RANDOM_LIMIT = 3;
    private static final int RESULT_LIMIT = 10;
    private static final int SUGGEST_LIMIT = 25;
    private static final int COMBINE_LIMIT = 5;

    private static final int MAX_COMBINE_LIMIT  = 20;


    /**
     * 	total term index to keep in memory
     */
    private static final int TOTAL_TERM_IDX = 	607;

    private static TermIndexList termIndexList[] = new TermIndexList[TOTAL_TERM_IDX + 1];

    public static final String DEF_DELIMILTER = "\u0003";
    public static final String POS_DELIMILTER = "\u0002";

    private SQLiteDatabase myDataBase;
    private final Context myContext;

    Soundex soundex = new Soundex();

    private static final int DATABASE_VERSION_INTERNAL = 5;
    private static final int DATABASE_VERSION = 52018176;

    public MyDBHelper(Context context, String DB_PATH) {
        super(context, DB_PATH + DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        this.DB_PATH = DB_PATH;
        closed = false;
    }

    public int createDataBase(){
        if(!checkDataBase()){
            try {
                return copyDataBase();
            } catch (Exception ex) {
                return -2;
            }
        }
        return 0;
    }

    public boolean checkDataBase(){

        try{

            SQLiteDatabase checkDB = null;
            String dbPath = DB_PATH;
            if(dbPath.trim().length() == 0){
                dbPath = "/data/data/" + myContext.getPackageName() + "/databases/";
            }

            try{
                String myPath = dbPath + DB_NAME;
                checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            }catch(SQLiteException e){
                SharedClass.appendLog(e);
            }

            boolean dbOK = false;
            if(checkDB != null){
                File file = new File(dbPath + DB_NAME);
                // an outdated or incomplete copy is removed so it gets copied again
                if(file.length() != DATABASE_SIZE || checkDB.getVersion() != DATABASE_VERSION){
                    if(file.exists()){
                        file.delete();
                    }
                }else{
                    dbOK = true;
                }
                checkDB.close();
            }
            return dbOK;
        }catch (Exception e) {
            SharedClass.appendLog(e);
            return false;
        }
    }


    public static long checkDataBase(String dbPath,Context mContext){

        SQLiteDatabase checkDB = null;
        try{
            String myPath = dbPath + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        }catch(SQLiteException e){
            SharedClass.appendLog(e);
        }

        if(checkDB != null){

            checkDB.close();
            File file = new File(dbPath + DB_NAME);
            if(file.exists()){
                return file.length();
            }
        }
        return 0;
    }

    /**
     * Copies the zipped database from the assets folder into the database folder,
     * from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private int copyDataBase() {
        FileOutputStream myOutput = null;
        try (InputStream myInput = myContext.getAssets().open(DB_NAME);
             ZipInputStream unzipper = new ZipInputStream(myInput)) {
            String outPath = DB_PATH;
            if(outPath.trim().length() == 0){
                outPath = "/data/data/" + myContext.getPackageName() + "/databases/";
            }
            String outFileName = outPath + DB_NAME;

            File dataDir = new File(outPath);
            if(!dataDir.exists()) {
              dataDir.mkdirs();
            }

            while( (unzipper.getNextEntry()) != null ){

                myOutput = new FileOutputStream(outFileName);

                byte[] buffer = new byte[1024];

                int length;
                while ((length = unzipper.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                unzipper.closeEntry();

                myOutput.flush();
                myOutput.close();
            }

            myInput.close();
            unzipper.close();

        } catch (Exception e) {
            SharedClass.appendLog(e);
            try {
                if(myOutput != null) myOutput.close();
            } catch (IOException ignored) {
            }
            return -1;
        }

        return 0;
    }

    public String getFilePath(){
        String outFileName = DB_PATH;
        if(outFileName.trim().length() == 0){
            outFileName = "/data/data/" + myContext.getPackageName() + "/databases/";
        }
        return outFileName + DB_NAME;
    }

    boolean closed = false;
    @Override
    public synchronized void close() {
        if(myDataBase != null) {
            myDataBase.close();
        }
        closed = true;
        if(chineseWordMap != null){
            chineseWordMap.clear();
        }
        chineseWordMap = null;
        termIndexList = null;
        super.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        if(newVersion > oldVersion){

            String outFileName = DB_PATH;
            if(outFileName.trim().length() == 0){
                outFileName = "/data/data/" + myContext.getPackageName() + "/databases/";
            }

            File file = new File(outFileName + DB_NAME);
            if(file.exists()){
                file.delete();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }



    public int open() {
        int result = -1;
        int dbcreated;
        try {
            dbcreated = createDataBase();
        } catch (Exception e) {
            SharedClass.appendLog(e);
            dbcreated = -1;
        }

        try{
            myDataBase = this.getWritableDatabase();
            myDataBase.close();
            myDataBase = this.getReadableDatabase();
            result = dbcreated;
        }catch(Exception e){
            SharedClass.appendLog(e);
        }
        SharedClass.appendLog(" " + result);

        return result;
    }

    public boolean isOpen() {
        try{
            if(myDataBase != null){
                return myDataBase.isOpen();
            }
        }catch(Exception e){
            SharedClass.appendLog(e);
        }
        return false;
    }

    public void loadDictionary() {
        SharedClass.appendLog("db dict");
    }

    public void loadIndex(){
        if(termIndexList == null) termIndexList = new TermIndexList[TOTAL_TERM_IDX + 1];
        // first entries of each index word prefix: latin prefixes up to KOR_IDX_START, then korean syllables
        termIndexList[0] = new TermIndexList("#",1);
        termIndexList[1] = new TermIndexList("%",2);
        termIndexList[2] = new TermIndexList("&",3);
        termIndexList[3] = new TermIndexList("'c",4);
        termIndexList[4] = new TermIndexList("-",5);
        termIndexList[5] = new TermIndexList("..",6);
        termIndexList[6] = new TermIndexList("1n",3126);
        termIndexList[7] = new TermIndexList("@",3128);
        termIndexList[8] = new TermIndexList("a",3129);
        termIndexList[9] = new TermIndexList("a ",3130);
        termIndexList[10] = new TermIndexList("a.",3179);
        termIndexList[11] = new TermIndexList("aa",3181);
        termIndexList[12] = new TermIndexList("ab",3183);
        termIndexList[13] = new TermIndexList("ac",3585);
        termIndexList[14] = new TermIndexList("ad",4018);
        termIndexList[15] = new TermIndexList("ae",4406);
        termIndexList[16] = new TermIndexList("af",4658);
        termIndexList[17] = new TermIndexList("ag",4810);
        termIndexList[18] = new TermIndexList("ah",5130);
        termIndexList[19] = new TermIndexList("ai",5159);
        termIndexList[20] = new TermIndexList("aj",5361);
        termIndexList[21] = new TermIndexList("ak",5492);
        termIndexList[22] = new TermIndexList("al",5527);
        termIndexList[23] = new TermIndexList("am",6263);
        termIndexList[24] = new TermIndexList("an",6745);
        termIndexList[25] = new TermIndexList("ao",7665);
        termIndexList[26] = new TermIndexList("ap",7668);
        termIndexList[27] = new TermIndexList("aq",8155);
        termIndexList[28] = new TermIndexList("ar",8179);
        termIndexList[29] = new TermIndexList("as",8596);
        termIndexList[30] = new TermIndexList("at",9027);
        termIndexList[31] = new TermIndexList("au",9308);
        termIndexList[32] = new TermIndexList("av",9523);
        termIndexList[33] = new TermIndexList("aw",9607);
        termIndexList[34] = new TermIndexList("ax",9661);
        termIndexList[35] = new TermIndexList("ay",9677);
        termIndexList[36] = new TermIndexList("az",9721);
        termIndexList[37] = new TermIndexList("b",9732);
        termIndexList[38] = new TermIndexList("b ",9733);
        termIndexList[39] = new TermIndexList("b.",9734);
        termIndexList[40] = new TermIndexList("b2",9736);
        termIndexList[41] = new TermIndexList("ba",9738);
        termIndexList[42] = new TermIndexList("bb",13571);
        termIndexList[43] = new TermIndexList("bc",13573);
        termIndexList[44] = new TermIndexList("be",13576);
        termIndexList[45] = new TermIndexList("bi",15533);
        termIndexList[46] = new TermIndexList("bj",16905);
        termIndexList[47] = new TermIndexList("bl",16907);
        termIndexList[48] = new TermIndexList("bo",17419);
        termIndexList[49] = new TermIndexList("br",19030);
        termIndexList[50] = new TermIndexList("bu",19716);
        termIndexList[51] = new TermIndexList("bw",22215);
        termIndexList[52] = new TermIndexList("by",22216);
        termIndexList[53] = new TermIndexList("c",22791);
        termIndexList[54] = new TermIndexList("c ",22792);
        termIndexList[55] = new TermIndexList("c+",22794);
        termIndexList[56] = new TermIndexList("c.",22795);
        termIndexList[57] = new TermIndexList("ca",22796);
        termIndexList[58] = new TermIndexList("cc",24259);
        termIndexList[59] = new TermIndexList("cd",24260);
        termIndexList[60] = new TermIndexList("ce",24262);
        termIndexList[61] = new TermIndexList("cf",24477);
        termIndexList[62] = new TermIndexList("ch",24478);
        termIndexList[63] = new TermIndexList("ci",28897);
        termIndexList[64] = new TermIndexList("cl",29112);
        termIndexList[65] = new TermIndexList("cm",29675);
        termIndexList[66] = new TermIndexList("cn",29676);
        termIndexList[67] = new TermIndexList("co",29677);
        termIndexList[68] = new TermIndexList("cp",32820);
        termIndexList[69] = new TermIndexList("cr",32821);
        termIndexList[70] = new TermIndexList("ct",33502);
        termIndexList[71] = new TermIndexList("cu",33506);
        termIndexList[72] = new TermIndexList("cv",33892);
        termIndexList[73] = new TermIndexList("cy",33893);
        termIndexList[74] = new TermIndexList("cz",33955);
        termIndexList[75] = new TermIndexList("d",33961);
        termIndexList[76] = new TermIndexList("d-",33962);
        termIndexList[77] = new TermIndexList("da",33963);
        termIndexList[78] = new TermIndexList("dd",36424);
        termIndexList[79] = new TermIndexList("de",36426);
        termIndexList[80] = new TermIndexList("dg",39105);
        termIndexList[81] = new TermIndexList("dh",39106);
        termIndexList[82] = new TermIndexList("di",39107);
        termIndexList[83] = new TermIndexList("dj",40844);
        termIndexList[84] = new TermIndexList("dl",40845);
        termIndexList[85] = new TermIndexList("dn",40846);
        termIndexList[86] = new TermIndexList("do",40849);
        termIndexList[87] = new TermIndexList("dr",43030);
        termIndexList[88] = new TermIndexList("du",43521);
        termIndexList[89] = new TermIndexList("dv",44162);
        termIndexList[90] = new TermIndexList("dw",44163);
        termIndexList[91] = new TermIndexList("dy",44386);
        termIndexList[92] = new TermIndexList("e",44443);
        termIndexList[93] = new TermIndexList("e ",44444);
        termIndexList[94] = new TermIndexList("e.",44445);
        termIndexList[95] = new TermIndexList("e=",44447);
        termIndexList[96] = new TermIndexList("ea",44448);
        termIndexList[97] = new TermIndexList("eb",44642);
        termIndexList[98] = new TermIndexList("ec",44735);
        termIndexList[99] = new TermIndexList("ed",44842);
        termIndexList[100] = new TermIndexList("ee",45019);
        termIndexList[101] = new TermIndexList("ef",45051);
        termIndexList[102] = new TermIndexList("eg",45110);
        termIndexList[103] = new TermIndexList("eh",45601);
        termIndexList[104] = new TermIndexList("ei",45643);
        termIndexList[105] = new TermIndexList("ej",45724);
        termIndexList[106] = new TermIndexList("ek",45830);
        termIndexList[107] = new TermIndexList("el",45857);
        termIndexList[108] = new TermIndexList("em",46165);
        termIndexList[109] = new TermIndexList("en",46534);
        termIndexList[110] = new TermIndexList("eo",47300);
        termIndexList[111] = new TermIndexList("ep",48491);
        termIndexList[112] = new TermIndexList("eq",48632);
        termIndexList[113] = new TermIndexList("er",48713);
        termIndexList[114] = new TermIndexList("es",48817);
        termIndexList[115] = new TermIndexList("et",49133);
        termIndexList[116] = new TermIndexList("eu",49264);
        termIndexList[117] = new TermIndexList("ev",50390);
        termIndexList[118] = new TermIndexList("ew",50576);
        termIndexList[119] = new TermIndexList("ex",50587);
        termIndexList[120] = new TermIndexList("ey",51393);
        termIndexList[121] = new TermIndexList("ez",51480);
        termIndexList[122] = new TermIndexList("f",51481);
        termIndexList[123] = new TermIndexList("f-",51482);
        termIndexList[124] = new TermIndexList("fa",51484);
        termIndexList[125] = new TermIndexList("fb",52115);
        termIndexList[126] = new TermIndexList("fc",52116);
        termIndexList[127] = new TermIndexList("fd",52117);
        termIndexList[128] = new TermIndexList("fe",52118);
        termIndexList[129] = new TermIndexList("ff",52507);
        termIndexList[130] = new TermIndexList("fi",52508);
        termIndexList[131] = new TermIndexList("fj",53186);
        termIndexList[132] = new TermIndexList("fl",53187);
        termIndexList[133] = new TermIndexList("fo",53790);
        termIndexList[134] = new TermIndexList("fr",54567);
        termIndexList[135] = new TermIndexList("fs",55067);
        termIndexList[136] = new TermIndexList("ft",55069);
        termIndexList[137] = new TermIndexList("fu",55070);
        termIndexList[138] = new TermIndexList("fx",55375);
        termIndexList[139] = new TermIndexList("g",55376);
        termIndexList[140] = new TermIndexList("g-",55377);
        termIndexList[141] = new TermIndexList("g.",55378);
        termIndexList[142] = new TermIndexList("ga",55379);
        termIndexList[143] = new TermIndexList("gb",58180);
        termIndexList[144] = new TermIndexList("gd",58181);
        termIndexList[145] = new TermIndexList("ge",58183);
        termIndexList[146] = new TermIndexList("gh",60884);
        termIndexList[147] = new TermIndexList("gi",60901);
        termIndexList[148] = new TermIndexList("gk",62432);
        termIndexList[149] = new TermIndexList("gl",62434);
        termIndexList[150] = new TermIndexList("gm",62696);
        termIndexList[151] = new TermIndexList("gn",62701);
        termIndexList[152] = new TermIndexList("go",62727);
        termIndexList[153] = new TermIndexList("gp",64890);
        termIndexList[154] = new TermIndexList("gr",64892);
        termIndexList[155] = new TermIndexList("gu",65586);
        termIndexList[156] = new TermIndexList("gw",66898);
        termIndexList[157] = new TermIndexList("gy",67968);
        termIndexList[158] = new TermIndexList("h",69789);
        termIndexList[159] = new TermIndexList("h ",69790);
        termIndexList[160] = new TermIndexList("h-",69791);
        termIndexList[161] = new TermIndexList("ha",69792);
        termIndexList[162] = new TermIndexList("hb",72693);
        termIndexList[163] = new TermIndexList("hc",72694);
        termIndexList[164] = new TermIndexList("he",72695);
        termIndexList[165] = new TermIndexList("hf",74092);
        termIndexList[166] = new TermIndexList("hi",74093);
        termIndexList[167] = new TermIndexList("hm",74514);
        termIndexList[168] = new TermIndexList("ho",74515);
        termIndexList[169] = new TermIndexList("hq",75933);
        termIndexList[170] = new TermIndexList("hr",75934);
        termIndexList[171] = new TermIndexList("hu",75936);
        termIndexList[172] = new TermIndexList("hw",76620);
        termIndexList[173] = new TermIndexList("hy",77576);
        termIndexList[174] = new TermIndexList("i",78413);
        termIndexList[175] = new TermIndexList("i ",78414);
        termIndexList[176] = new TermIndexList("i'",78437);
        termIndexList[177] = new TermIndexList("i.",78442);
        termIndexList[178] = new TermIndexList("ia",78444);
        termIndexList[179] = new TermIndexList("ib",78458);
        termIndexList[180] = new TermIndexList("ic",78740);
        termIndexList[181] = new TermIndexList("id",78828);
        termIndexList[182] = new TermIndexList("ie",78953);
        termIndexList[183] = new TermIndexList("if",78994);
        termIndexList[184] = new TermIndexList("ig",78999);
        termIndexList[185] = new TermIndexList("ih",79196);
        termIndexList[186] = new TermIndexList("ii",79253);
        termIndexList[187] = new TermIndexList("ij",79281);
        termIndexList[188] = new TermIndexList("ik",79425);
        termIndexList[189] = new TermIndexList("il",79442);
        termIndexList[190] = new TermIndexList("im",80362);
        termIndexList[191] = new TermIndexList("in",81046);
        termIndexList[192] = new TermIndexList("io",83849);
        termIndexList[193] = new TermIndexList("ip",83878);
        termIndexList[194] = new TermIndexList("iq",83926);
        termIndexList[195] = new TermIndexList("ir",83927);
        termIndexList[196] = new TermIndexList("is",84050);
        termIndexList[197] = new TermIndexList("it",84306);
        termIndexList[198] = new TermIndexList("iu",84443);
        termIndexList[199] = new TermIndexList("iv",84468);
        termIndexList[200] = new TermIndexList("iw",84481);
        termIndexList[201] = new TermIndexList("iy",84494);
        termIndexList[202] = new TermIndexList("j",84566);
        termIndexList[203] = new TermIndexList("ja",84567);
        termIndexList[204] = new TermIndexList("je",87372);
        termIndexList[205] = new TermIndexList("jf",90750);
        termIndexList[206] = new TermIndexList("ji",90751);
        termIndexList[207] = new TermIndexList("jj",92724);
        termIndexList[208] = new TermIndexList("jo",93046);
        termIndexList[209] = new TermIndexList("jr",94268);
        termIndexList[210] = new TermIndexList("ju",94270);
        termIndexList[211] = new TermIndexList("jw",95665);
        termIndexList[212] = new TermIndexList("jy",95767);
        termIndexList[213] = new TermIndexList("k",95773);
        termIndexList[214] = new TermIndexList("ka",95774);
        termIndexList[215] = new TermIndexList("ke",96200);
        termIndexList[216] = new TermIndexList("kg",96961);
        termIndexList[217] = new TermIndexList("kh",96963);
        termIndexList[218] = new TermIndexList("ki",96972);
        termIndexList[219] = new TermIndexList("kk",97264);
        termIndexList[220] = new TermIndexList("kl",98223);
        termIndexList[221] = new TermIndexList("km",98231);
        termIndexList[222] = new TermIndexList("kn",98232);
        termIndexList[223] = new TermIndexList("ko",98390);
        termIndexList[224] = new TermIndexList("kr",98741);
        termIndexList[225] = new TermIndexList("ku",98747);
        termIndexList[226] = new TermIndexList("kv",98806);
        termIndexList[227] = new TermIndexList("kw",98807);
        termIndexList[228] = new TermIndexList("ky",98890);
        termIndexList[229] = new TermIndexList("l",98905);
        termIndexList[230] = new TermIndexList("l.",98906);
        termIndexList[231] = new TermIndexList("la",98909);
        termIndexList[232] = new TermIndexList("lc",99756);
        termIndexList[233] = new TermIndexList("le",99757);
        termIndexList[234] = new TermIndexList("li",100397);
        termIndexList[235] = new TermIndexList("ll",101104);
        termIndexList[236] = new TermIndexList("lo",101105);
        termIndexList[237] = new TermIndexList("ls",101805);
        termIndexList[238] = new TermIndexList("lt",101807);
        termIndexList[239] = new TermIndexList("lu",101809);
        termIndexList[240] = new TermIndexList("lw",102033);
        termIndexList[241] = new TermIndexList("ly",102034);
        termIndexList[242] = new TermIndexList("m",102080);
        termIndexList[243] = new TermIndexList("m.",102081);
        termIndexList[244] = new TermIndexList("ma",102082);
        termIndexList[245] = new TermIndexList("mb",105262);
        termIndexList[246] = new TermIndexList("mc",105263);
        termIndexList[247] = new TermIndexList("md",105268);
        termIndexList[248] = new TermIndexList("me",105269);
        termIndexList[249] = new TermIndexList("mg",106339);
        termIndexList[250] = new TermIndexList("mh",106340);
        termIndexList[251] = new TermIndexList("mi",106341);
        termIndexList[252] = new TermIndexList("mk",107945);
        termIndexList[253] = new TermIndexList("ml",107946);
        termIndexList[254] = new TermIndexList("mm",107947);
        termIndexList[255] = new TermIndexList("mn",107948);
        termIndexList[256] = new TermIndexList("mo",107950);
        termIndexList[257] = new TermIndexList("mp",109766);
        termIndexList[258] = new TermIndexList("mr",109771);
        termIndexList[259] = new TermIndexList("ms",109777);
        termIndexList[260] = new TermIndexList("mt",109780);
        termIndexList[261] = new TermIndexList("mu",109785);
        termIndexList[262] = new TermIndexList("mv",111676);
        termIndexList[263] = new TermIndexList("mw",111677);
        termIndexList[264] = new TermIndexList("my",111693);
        termIndexList[265] = new TermIndexList("n",112076);
        termIndexList[266] = new TermIndexList("n/",112077);
        termIndexList[267] = new TermIndexList("na",112078);
        termIndexList[268] = new TermIndexList("nb",114047);
        termIndexList[269] = new TermIndexList("ne",114049);
        termIndexList[270] = new TermIndexList("nh",114991);
        termIndexList[271] = new TermIndexList("ni",114992);
        termIndexList[272] = new TermIndexList("no",115243);
        termIndexList[273] = new TermIndexList("np",116606);
        termIndexList[274] = new TermIndexList("nr",116608);
        termIndexList[275] = new TermIndexList("ns",116609);
        termIndexList[276] = new TermIndexList("nt",116610);
        termIndexList[277] = new TermIndexList("nu",116614);
        termIndexList[278] = new TermIndexList("nw",117136);
        termIndexList[279] = new TermIndexList("ny",117141);
        termIndexList[280] = new TermIndexList("o",117195);
        termIndexList[281] = new TermIndexList("o'",117196);
        termIndexList[282] = new TermIndexList("o.",117198);
        termIndexList[283] = new TermIndexList("oa",117199);
        termIndexList[284] = new TermIndexList("ob",117226);
        termIndexList[285] = new TermIndexList("oc",117466);
        termIndexList[286] = new TermIndexList("od",117557);
        termIndexList[287] = new TermIndexList("oe",117623);
        termIndexList[288] = new TermIndexList("of",117893);
        termIndexList[289] = new TermIndexList("og",118026);
        termIndexList[290] = new TermIndexList("oh",118108);
        termIndexList[291] = new TermIndexList("oi",118128);
        termIndexList[292] = new TermIndexList("oj",118180);
        termIndexList[293] = new TermIndexList("ok",118219);
        termIndexList[294] = new TermIndexList("ol",118251);
        termIndexList[295] = new TermIndexList("om",118539);
        termIndexList[296] = new TermIndexList("on",118618);
        termIndexList[297] = new TermIndexList("oo",118933);
        termIndexList[298] = new TermIndexList("op",118944);
        termIndexList[299] = new TermIndexList("or",119139);
        termIndexList[300] = new TermIndexList("os",119357);
        termIndexList[301] = new TermIndexList("ot",119535);
        termIndexList[302] = new TermIndexList("ou",119571);
        termIndexList[303] = new TermIndexList("ov",119914);
        termIndexList[304] = new TermIndexList("ow",120471);
        termIndexList[305] = new TermIndexList("ox",120496);
        termIndexList[306] = new TermIndexList("oy",120525);
        termIndexList[307] = new TermIndexList("oz",120542);
        termIndexList[308] = new TermIndexList("p",120547);
        termIndexList[309] = new TermIndexList("p.",120548);
        termIndexList[310] = new TermIndexList("pa",120553);
        termIndexList[311] = new TermIndexList("pc",122312);
        termIndexList[312] = new TermIndexList("pd",122313);
        termIndexList[313] = new TermIndexList("pe",122314);
        termIndexList[314] = new TermIndexList("pf",123668);
        termIndexList[315] = new TermIndexList("pg",123670);
        termIndexList[316] = new TermIndexList("ph",123672);
        termIndexList[317] = new TermIndexList("pi",123914);
        termIndexList[318] = new TermIndexList("pj",124828);
        termIndexList[319] = new TermIndexList("pl",124830);
        termIndexList[320] = new TermIndexList("pm",125295);
        termIndexList[321] = new TermIndexList("pn",125296);
        termIndexList[322] = new TermIndexList("po",125301);
        termIndexList[323] = new TermIndexList("pp",126564);
        termIndexList[324] = new TermIndexList("pr",126924);
        termIndexList[325] = new TermIndexList("ps",128482);
        termIndexList[326] = new TermIndexList("pt",128539);
        termIndexList[327] = new TermIndexList("pu",128545);
        termIndexList[328] = new TermIndexList("pv",129385);
        termIndexList[329] = new TermIndexList("pw",129387);
        termIndexList[330] = new TermIndexList("py",129388);
        termIndexList[331] = new TermIndexList("q",130048);
        termIndexList[332] = new TermIndexList("q ",130049);
        termIndexList[333] = new TermIndexList("qa",130050);
        termIndexList[334] = new TermIndexList("qe",130052);
        termIndexList[335] = new TermIndexList("qu",130053);
        termIndexList[336] = new TermIndexList("r",130416);
        termIndexList[337] = new TermIndexList("r&",130417);
        termIndexList[338] = new TermIndexList("r.",130418);
        termIndexList[339] = new TermIndexList("ra",130420);
        termIndexList[340] = new TermIndexList("rc",131041);
        termIndexList[341] = new TermIndexList("rd",131043);
        termIndexList[342] = new TermIndexList("re",131046);
        termIndexList[343] = new TermIndexList("rh",133616);
        termIndexList[344] = new TermIndexList("ri",133659);
        termIndexList[345] = new TermIndexList("rn",133973);
        termIndexList[346] = new TermIndexList("ro",133974);
        termIndexList[347] = new TermIndexList("rp",134412);
        termIndexList[348] = new TermIndexList("rs",134413);
        termIndexList[349] = new TermIndexList("ru",134414);
        termIndexList[350] = new TermIndexList("ry",134664);
        termIndexList[351] = new TermIndexList("s",134667);
        termIndexList[352] = new TermIndexList("sa",134668);
        termIndexList[353] = new TermIndexList("sc",138346);
        termIndexList[354] = new TermIndexList("se",139009);
        termIndexList[355] = new TermIndexList("sg",142769);
        termIndexList[356] = new TermIndexList("sh",142770);
        termIndexList[357] = new TermIndexList("si",143557);
        termIndexList[358] = new TermIndexList("sj",146236);
        termIndexList[359] = new TermIndexList("sk",146237);
        termIndexList[360] = new TermIndexList("sl",146420);
        termIndexList[361] = new TermIndexList("sm",146853);
        termIndexList[362] = new TermIndexList("sn",147039);
        termIndexList[363] = new TermIndexList("so",147296);
        termIndexList[364] = new TermIndexList("sp",149224);
        termIndexList[365] = new TermIndexList("sq",150018);
        termIndexList[366] = new TermIndexList("ss",150150);
        termIndexList[367] = new TermIndexList("st",150616);
        termIndexList[368] = new TermIndexList("su",151998);
        termIndexList[369] = new TermIndexList("sv",154453);
        termIndexList[370] = new TermIndexList("sw",154454);
        termIndexList[371] = new TermIndexList("sy",154848);
        termIndexList[372] = new TermIndexList("t",155099);
        termIndexList[373] = new TermIndexList("t ",155100);
        termIndexList[374] = new TermIndexList("t-",155102);
        termIndexList[375] = new TermIndexList("t.",155103);
        termIndexList[376] = new TermIndexList("ta",155105);
        termIndexList[377] = new TermIndexList("tb",156439);
        termIndexList[378] = new TermIndexList("tc",156440);
        termIndexList[379] = new TermIndexList("te",156441);
        termIndexList[380] = new TermIndexList("tf",157810);
        termIndexList[381] = new TermIndexList("th",157812);
        termIndexList[382] = new TermIndexList("ti",158466);
        termIndexList[383] = new TermIndexList("tm",158867);
        termIndexList[384] = new TermIndexList("tn",158868);
        termIndexList[385] = new TermIndexList("to",158870);
        termIndexList[386] = new TermIndexList("tr",159916);
        termIndexList[387] = new TermIndexList("ts",160867);
        termIndexList[388] = new TermIndexList("tt",160871);
        termIndexList[389] = new TermIndexList("tu",161643);
        termIndexList[390] = new TermIndexList("tv",162077);
        termIndexList[391] = new TermIndexList("tw",162079);
        termIndexList[392] = new TermIndexList("ty",162246);
        termIndexList[393] = new TermIndexList("tz",162327);
        termIndexList[394] = new TermIndexList("u",162330);
        termIndexList[395] = new TermIndexList("u ",162331);
        termIndexList[396] = new TermIndexList("ua",162332);
        termIndexList[397] = new TermIndexList("ub",162348);
        termIndexList[398] = new TermIndexList("uc",162361);
        termIndexList[399] = new TermIndexList("ud",162377);
        termIndexList[400] = new TermIndexList("ue",162405);
        termIndexList[401] = new TermIndexList("uf",162408);
        termIndexList[402] = new TermIndexList("ug",162409);
        termIndexList[403] = new TermIndexList("uh",162432);
        termIndexList[404] = new TermIndexList("ui",162453);
        termIndexList[405] = new TermIndexList("uj",163502);
        termIndexList[406] = new TermIndexList("uk",163552);
        termIndexList[407] = new TermIndexList("ul",163564);
        termIndexList[408] = new TermIndexList("um",163739);
        termIndexList[409] = new TermIndexList("un",163846);
        termIndexList[410] = new TermIndexList("up",166089);
        termIndexList[411] = new TermIndexList("ur",166305);
        termIndexList[412] = new TermIndexList("us",166348);
        termIndexList[413] = new TermIndexList("ut",166506);
        termIndexList[414] = new TermIndexList("uu",166536);
        termIndexList[415] = new TermIndexList("uv",166556);
        termIndexList[416] = new TermIndexList("uw",166559);
        termIndexList[417] = new TermIndexList("ux",166566);
        termIndexList[418] = new TermIndexList("uy",166569);
        termIndexList[419] = new TermIndexList("uz",166619);
        termIndexList[420] = new TermIndexList("v",166622);
        termIndexList[421] = new TermIndexList("v ",166623);
        termIndexList[422] = new TermIndexList("v.",166627);
        termIndexList[423] = new TermIndexList("va",166628);
        termIndexList[424] = new TermIndexList("vc",166899);
        termIndexList[425] = new TermIndexList("vd",166901);
        termIndexList[426] = new TermIndexList("ve",166902);
        termIndexList[427] = new TermIndexList("vh",167209);
        termIndexList[428] = new TermIndexList("vi",167211);
        termIndexList[429] = new TermIndexList("vo",167564);
        termIndexList[430] = new TermIndexList("vs",167723);
        termIndexList[431] = new TermIndexList("vu",167725);
        termIndexList[432] = new TermIndexList("vy",167751);
        termIndexList[433] = new TermIndexList("w",167754);
        termIndexList[434] = new TermIndexList("wa",167755);
        termIndexList[435] = new TermIndexList("we",168931);
        termIndexList[436] = new TermIndexList("wh",169389);
        termIndexList[437] = new TermIndexList("wi",169880);
        termIndexList[438] = new TermIndexList("wo",170932);
        termIndexList[439] = new TermIndexList("wr",171618);
        termIndexList[440] = new TermIndexList("wt",171764);
        termIndexList[441] = new TermIndexList("ww",171765);
        termIndexList[442] = new TermIndexList("wy",171768);
        termIndexList[443] = new TermIndexList("x",171769);
        termIndexList[444] = new TermIndexList("x ",171770);
        termIndexList[445] = new TermIndexList("xa",171799);
        termIndexList[446] = new TermIndexList("xe",171818);
        termIndexList[447] = new TermIndexList("xi",171868);
        termIndexList[448] = new TermIndexList("xm",171880);
        termIndexList[449] = new TermIndexList("xo",171881);
        termIndexList[450] = new TermIndexList("xx",171883);
        termIndexList[451] = new TermIndexList("xy",171885);
        termIndexList[452] = new TermIndexList("y",171914);
        termIndexList[453] = new TermIndexList("y ",171915);
        termIndexList[454] = new TermIndexList("y2",171925);
        termIndexList[455] = new TermIndexList("ya",171926);
        termIndexList[456] = new TermIndexList("yc",172883);
        termIndexList[457] = new TermIndexList("ye",172886);
        termIndexList[458] = new TermIndexList("yi",175471);
        termIndexList[459] = new TermIndexList("yl",175509);
        termIndexList[460] = new TermIndexList("ym",175510);
        termIndexList[461] = new TermIndexList("yo",175511);
        termIndexList[462] = new TermIndexList("yp",176113);
        termIndexList[463] = new TermIndexList("yr",176114);
        termIndexList[464] = new TermIndexList("yt",176116);
        termIndexList[465] = new TermIndexList("yu",176124);
        termIndexList[466] = new TermIndexList("z",177112);
        termIndexList[467] = new TermIndexList("z ",177113);
        termIndexList[468] = new TermIndexList("za",177120);
        termIndexList[469] = new TermIndexList("ze",177155);
        termIndexList[470] = new TermIndexList("zh",177247);
        termIndexList[471] = new TermIndexList("zi",177249);
        termIndexList[472] = new TermIndexList("zl",177352);
        termIndexList[473] = new TermIndexList("zo",177353);
        termIndexList[474] = new TermIndexList("zu",177464);
        termIndexList[475] = new TermIndexList("zw",177473);
        termIndexList[476] = new TermIndexList("zy",177478);
        termIndexList[477] = new TermIndexList("zz",177506);
        termIndexList[478] = new TermIndexList("\uac01",178427);
        termIndexList[479] = new TermIndexList("\uac11",179032);
        termIndexList[480] = new TermIndexList("\uac1d",179764);
        termIndexList[481] = new TermIndexList("\uac71",180272);
        termIndexList[482] = new TermIndexList("\uac8c",180808);
        termIndexList[483] = new TermIndexList("\uacb8",181368);
        termIndexList[484] = new TermIndexList("\uace0",182109);
        termIndexList[485] = new TermIndexList("\uace1",182854);
        termIndexList[486] = new TermIndexList("\uacf6",183796);
        termIndexList[487] = new TermIndexList("\uad04",184357);
        termIndexList[488] = new TermIndexList("\uad6c",185053);
        termIndexList[489] = new TermIndexList("\uad6d",185591);
        termIndexList[490] = new TermIndexList("\uad82",186119);
        termIndexList[491] = new TermIndexList("\uadf9",187120);
        termIndexList[492] = new TermIndexList("\uae09",187666);
        termIndexList[493] = new TermIndexList("\uae34",188895);
        termIndexList[494] = new TermIndexList("\uaebd",189398);
        termIndexList[495] = new TermIndexList("\ub04a",189926);
        termIndexList[496] = new TermIndexList("\ub099",190593);
        termIndexList[497] = new TermIndexList("\ub0a9",191383);
        termIndexList[498] = new TermIndexList("\ub109",191972);
        termIndexList[499] = new TermIndexList("\ub179",192525);
        termIndexList[500] = new TermIndexList("\ub208",193075);
        termIndexList[501] = new TermIndexList("\ub2d0",193582);
        termIndexList[502] = new TermIndexList("\ub2eb",194406);
        termIndexList[503] = new TermIndexList("\ub304",195668);
        termIndexList[504] = new TermIndexList("\ub3c5",196525);
        termIndexList[505] = new TermIndexList("\ub3db",197475);
        termIndexList[506] = new TermIndexList("\ub46c",198068);
        termIndexList[507] = new TermIndexList("\ub514",198625);
        termIndexList[508] = new TermIndexList("\ub5c4",199156);
        termIndexList[509] = new TermIndexList("\ub7fc",199664);
        termIndexList[510] = new TermIndexList("\ub9c9",200767);
        termIndexList[511] = new TermIndexList("\ub9d1",201434);
        termIndexList[512] = new TermIndexList("\ub9e8",201960);
        termIndexList[513] = new TermIndexList("\uba55",202528);
        termIndexList[514] = new TermIndexList("\ubaa9",203276);
        termIndexList[515] = new TermIndexList("\ubabb",203823);
        termIndexList[516] = new TermIndexList("\ubb35",204655);
        termIndexList[517] = new TermIndexList("\ubb3d",205441);
        termIndexList[518] = new TermIndexList("\ubbf9",205982);
        termIndexList[519] = new TermIndexList("\ubc15",206871);
        termIndexList[520] = new TermIndexList("\ubc1b",207392);
        termIndexList[521] = new TermIndexList("\ubc24",207894);
        termIndexList[522] = new TermIndexList("\ubc31",208779);
        termIndexList[523] = new TermIndexList("\ubc8c",209301);
        termIndexList[524] = new TermIndexList("\ubcbd",209834);
        termIndexList[525] = new TermIndexList("\ubcf5",210887);
        termIndexList[526] = new TermIndexList("\ubd81",212053);
        termIndexList[527] = new TermIndexList("\ubd89",213108);
        termIndexList[528] = new TermIndexList("\ube45",214013);
        termIndexList[529] = new TermIndexList("\ubf40",214514);
        termIndexList[530] = new TermIndexList("\uc0ad",215900);
        termIndexList[531] = new TermIndexList("\uc0bd",216557);
        termIndexList[532] = new TermIndexList("\uc0c5",217088);
        termIndexList[533] = new TermIndexList("\uc0e4",217681);
        termIndexList[534] = new TermIndexList("\uc11e",218242);
        termIndexList[535] = new TermIndexList("\uc12c",218817);
        termIndexList[536] = new TermIndexList("\uc136",219326);
        termIndexList[537] = new TermIndexList("\uc18d",220483);
        termIndexList[538] = new TermIndexList("\uc19f",221015);
        termIndexList[539] = new TermIndexList("\uc219",222118);
        termIndexList[540] = new TermIndexList("\uc231",222623);
        termIndexList[541] = new TermIndexList("\uc2ac",223172);
        termIndexList[542] = new TermIndexList("\uc2dd",224115);
        termIndexList[543] = new TermIndexList("\uc2e3",224931);
        termIndexList[544] = new TermIndexList("\uc2ed",225479);
        termIndexList[545] = new TermIndexList("\uc500",226013);
        termIndexList[546] = new TermIndexList("\uc545",226951);
        termIndexList[547] = new TermIndexList("\uc54e",227554);
        termIndexList[548] = new TermIndexList("\uc57c",228070);
        termIndexList[549] = new TermIndexList("\uc595",228880);
        termIndexList[550] = new TermIndexList("\uc5b5",229519);
        termIndexList[551] = new TermIndexList("\uc5ce",230076);
        termIndexList[552] = new TermIndexList("\uc5ed",230904);
        termIndexList[553] = new TermIndexList("\uc5f4",231533);
        termIndexList[554] = new TermIndexList("\uc606",232373);
        termIndexList[555] = new TermIndexList("\uc625",233266);
        termIndexList[556] = new TermIndexList("\uc648",233782);
        termIndexList[557] = new TermIndexList("\uc695",234397);
        termIndexList[558] = new TermIndexList("\uc6b1",235068);
        termIndexList[559] = new TermIndexList("\uc6d4",235761);
        termIndexList[560] = new TermIndexList("\uc721",236900);
        termIndexList[561] = new TermIndexList("\uc74d",237521);
        termIndexList[562] = new TermIndexList("\uc775",239056);
        termIndexList[563] = new TermIndexList("\uc77c",239619);
        termIndexList[564] = new TermIndexList("\uc77d",240256);
        termIndexList[565] = new TermIndexList("\uc791",241676);
        termIndexList[566] = new TermIndexList("\uc7a0",242274);
        termIndexList[567] = new TermIndexList("\uc7a6",242950);
        termIndexList[568] = new TermIndexList("\uc801",243662);
        termIndexList[569] = new TermIndexList("\uc808",244682);
        termIndexList[570] = new TermIndexList("\uc816",245904);
        termIndexList[571] = new TermIndexList("\uc820",246455);
        termIndexList[572] = new TermIndexList("\uc871",246997);
        termIndexList[573] = new TermIndexList("\uc8c4",247525);
        termIndexList[574] = new TermIndexList("\uc8fd",248183);
        termIndexList[575] = new TermIndexList("\uc950",248794);
        termIndexList[576] = new TermIndexList("\uc9c1",249988);
        termIndexList[577] = new TermIndexList("\uc9ca",250613);
        termIndexList[578] = new TermIndexList("\ucabd",251127);
        termIndexList[579] = new TermIndexList("\ucc38",251632);
        termIndexList[580] = new TermIndexList("\ucc99",252210);
        termIndexList[581] = new TermIndexList("\uccb4",252840);
        termIndexList[582] = new TermIndexList("\ucd24",253396);
        termIndexList[583] = new TermIndexList("\ucda4",254010);
        termIndexList[584] = new TermIndexList("\uce60",254525);
        termIndexList[585] = new TermIndexList("\uce84",255059);
        termIndexList[586] = new TermIndexList("\ucf64",255592);
        termIndexList[587] = new TermIndexList("\ud074",256156);
        termIndexList[588] = new TermIndexList("\ud0c8",256711);
        termIndexList[589] = new TermIndexList("\ud140",257216);
        termIndexList[590] = new TermIndexList("\ud1f4",257787);
        termIndexList[591] = new TermIndexList("\ud2bc",258459);
        termIndexList[592] = new TermIndexList("\ud314",259033);
        termIndexList[593] = new TermIndexList("\ud3bc",259661);
        termIndexList[594] = new TermIndexList("\ud3ed",260256);
        termIndexList[595] = new TermIndexList("\ud48b",260766);
        termIndexList[596] = new TermIndexList("\ud53d",261438);
        termIndexList[597] = new TermIndexList("\ud55c",262057);
        termIndexList[598] = new TermIndexList("\ud565",262599);
        termIndexList[599] = new TermIndexList("\ud575",263219);
        termIndexList[600] = new TermIndexList("\ud5db",263724);
        termIndexList[601] = new TermIndexList("\ud615",264234);
        termIndexList[602] = new TermIndexList("\ud649",264745);
        termIndexList[603] = new TermIndexList("\ud65c",265298);
        termIndexList[604] = new TermIndexList("\ud68d",265883);
        termIndexList[605] = new TermIndexList("\ud749",266429);
        termIndexList[606] = new TermIndexList("\ud770",266961);
        termIndexList[607] = new TermIndexList("**",267134);
        SharedClass.appendLog("db index");
    }


    private static HashMap<String, String> chineseWordMap = new HashMap<>();

    public String convertTradToSimpChinese(String displayWord){
        if(chineseWordMap == null) chineseWordMap = new HashMap<>();
        if(chineseWordMap.containsKey(displayWord)){
            return chineseWordMap.get(displayWord);
        }
        return displayWord;
    }

    public String tradToSimpChinese(String text){
        char[] input = text.toCharArray();
        StringBuilder result = new StringBuilder(input.length);

        for(int i=0; i < input.length; i++){
            String hexCode = Integer.toHexString(input[i] | 0x10000).substring(1).toUpperCase();
            result.append(Character.toChars(Integer.parseInt(convertTradToSimpChinese(hexCode),16))[0]);
        }
        return result.toString();
    }

    public String migrateOldFavorite(String olddb_id){

        String query = "SELECT wordList_id FROM migrationList"	+
                " WHERE _id = ?;";

        Cursor cursor = myDataBase.rawQuery(query, new String[]{olddb_id});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String id = cursor.getString(0);
            cursor.close();
            return id;
        }else{
            cursor.close();
            return "";
        }
    }


    public LinkedHashMap<String,ArrayList<String>> getSelectedDefinition(int wordId,String keyword){
        LinkedHashMap<String,ArrayList<String>> list = new LinkedHashMap<String,ArrayList<String>>();


        list.put("WORD_KEY",new ArrayList<String>());
        list.get("WORD_KEY").add(keyword);
        list.get("WORD_KEY").add(wordId+"");

        String query = "SELECT posTypes, explanations FROM korWordList"	+
                " WHERE korWordList._id = "+ wordId +" ;";

        if(isEnglish(wordId)){
            query = "SELECT posTypes, explanations FROM engWordList"	+
                    " WHERE engWordList._id = "+ wordId +" ;";
        }

        Cursor cursor = myDataBase.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do{
                String explanation = cursor.getString(1);
                String posTypes = cursor.getString(0);
                if(explanation.trim().length() > 0 && posTypes.length() > 0){

                    String[] eachExplanation = explanation.split(POS_DELIMILTER);
                    String[] eachPosTypes = posTypes.split(POS_DELIMILTER);

                    if(eachExplanation.length == eachPosTypes.length){

                        // only the first three parts of speech are used
                        for(int i=0;i< ((eachPosTypes.length > 3) ? 3 : eachPosTypes.length);i++){
                            String pos = eachPosTypes[i].trim();
                            String def = eachExplanation[i].trim();
                            if(pos.length() ==0 || def.length() == 0){
                                continue;
                            }


                            String displayPos = SharedClass.wordUsageType(myContext, StringDecrypter.decryptEncryptedCode(pos,wordId));

                            String[] eachDefinition = def.split(DEF_DELIMILTER);
                            String firstDef = eachDefinition[0];

                            if(!isEnglish(wordId)){
                                firstDef = modifyTheDefinition(firstDef);
                            }

                            if(!list.containsKey(firstDef)){
                                list.put(firstDef, new ArrayList<String>());
                            }
                            if(!list.get(firstDef).contains(displayPos)){
                                list.get(firstDef).add(displayPos);
                            }
                        }
                    }
                }
            }while(cursor.moveToNext());
        }


        cursor.close();
        return list;
    }



    public LinkedHashMap<String,ArrayList<String>> getRandomWord(String lang){
        LinkedHashMap<String,ArrayList<String>> result = new LinkedHashMap<String,ArrayList<String>>();
        Cursor cursor;

        String query = "SELECT _id, displayWord FROM korWordList WHERE isSelectable = 1 "+
                " ORDER BY RANDOM() LIMIT 1;" ;

        if(lang.equals("chi")){

            query = "SELECT _id, displayWord FROM korWordList WHERE isSelectable = 1 "	+
                    " ORDER BY RANDOM() LIMIT 1;" ;
        }else if(lang.equals("eng")){

            query = "SELECT _id, displayWord FROM engWordList WHERE isSelectable = 1 "+
                    " ORDER BY RANDOM() LIMIT 1;" ;
        }else{
            int rand = (new Random()).nextInt(2);
            if(rand == 0){
                query = "SELECT _id, displayWord FROM korWordList WHERE isSelectable = 1 "	+
                        " ORDER BY RANDOM() LIMIT 1;" ;
            }else{
                query = "SELECT _id, displayWord FROM engWordList WHERE isSelectable = 1 "	+
                        " ORDER BY RANDOM() LIMIT 1;" ;
            }
        }


        cursor = myDataBase.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String displayWord = cursor.getString(1);
            int wordId = Integer.parseInt(cursor.getString(0));

            result = getSelectedDefinition(wordId,displayWord);

        }
        cursor.close();

        return result;
    }

    public String getWordById(String wordId){

        if(wordId.trim().length() == 0){
            return "";
        }

        String query = "SELECT displayWord FROM wordList"	+
                " WHERE _id="+ wordId +";";


        if(isEnglish(Integer.parseInt(wordId))){
            query = "SELECT displayWord FROM engWordList"	+
                    " WHERE _id="+ wordId +";";
        }else{
            query = "SELECT displayWord FROM korWordList"	+
                    " WHERE _id="+ wordId +";";
        }
        Cursor cursor = myDataBase.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            String word = cursor.getString(0);
            cursor.close();
            return word;
        }
        cursor.close();

        return wordId;
    }

    public int getIdByWord(String inputWord){
        String sWord = inputWord.replaceAll("  ", " ").replaceAll("-|\\.", "").trim().toLowerCase();

        String query = "";
        if(sWord.length() > 0){
            query = "SELECT (korWordList._id) AS id FROM indexWordList, ref_indexWordList, korWordList WHERE " +
                    "indexWordList._id = ref_indexWordList.indexWordList_id AND " +
                    "korWordList._id = ref_indexWordList.wordList_id AND " +
                    "indexWordList.indexWord = ? UNION " +
                    "SELECT (engWordList._id) AS id FROM indexWordList, ref_indexWordList, engWordList WHERE " +
                    "indexWordList._id = ref_indexWordList.indexWordList_id AND " +
                    "engWordList._id = ref_indexWordList.wordList_id AND " +
                    "indexWordList.indexWord = ? ORDER BY id DESC";

            Cursor cursor = myDataBase.rawQuery(query, new String[]{sWord, sWord});

            if(cursor != null){
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    int id = cursor.getInt(0);
                    cursor.close();
                    return id;
                }else{
                    cursor.close();
                }
            }
        }

        return 0;
    }


    public SearchResults[] searchForSuggestions(String term,boolean eng_first,boolean small_search){
        String engterm = term.toLowerCase().trim().replaceAll(" +", " ").replace(":","")+"%";
        String indexKey = "";

        int indexStart = -1;
        int indexEnd = -1;

        if(engterm.charAt(0) < 0x80){

            if(engterm.length() > 1 && ("" + engterm.charAt(1)).equals("%") == false && ("" + engterm.charAt(1)).equals("_") == false ){
                indexKey = engterm.substring(0,2);
            }else if(engterm.length() > 0){
                indexKey = engterm.substring(0,1);
            }
            for(int i=0;i<Math.max(KOR_IDX_START,ENG_IDX_START);i++){

                if(indexKey.equals(termIndexList[i].getIndexWord()) == false){
                    continue;
                }

                indexStart = termIndexList[i].getIndexListId();

                if(indexKey.trim().length() == 1){

                    // range ends at the next single letter entry
                    for(int j=i+1;j<=KOR_IDX_START;j++){
                        if(termIndexList[j].getIndexWord().length() == 1){

                            indexEnd = termIndexList[j].getIndexListId();
                            break;
                        }
                    }
                }else{
                    indexEnd = termIndexList[i+1].getIndexListId();
                }
                break;
            }

        }else if(engterm.charAt(0) >= termIndexList[KOR_IDX_START -1].getIndexWord().charAt(0)){


            for(int i= KOR_IDX_START;i< TOTAL_TERM_IDX;i++){
                String word = termIndexList[i].getIndexWord();
                int compW = word.charAt(0);
                int compK = engterm.charAt(0);
                if(compW > compK){
                    indexStart = termIndexList[i-1].getIndexListId();
                    indexEnd = termIndexList[i].getIndexListId();
                    break;
                }else if(i == TOTAL_TERM_IDX - 1 && (compK >= compW)){

                    indexStart = termIndexList[i].getIndexListId();
                    indexEnd = termIndexList[TOTAL_TERM_IDX].getIndexListId();
                }
            }
        }

        ArrayList<SearchResults> list = new ArrayList<SearchResults>();
        ArrayList<SearchResultList> engList = new ArrayList<SearchResultList>();
        ArrayList<SearchResultList> korList = new ArrayList<SearchResultList>();

        String query = "SELECT DISTINCT(engWordList._id), engWordList.displayWord FROM indexWordList, ref_indexWordList," +
                " engWordList WHERE " +
                "indexWordList._id >= ? AND indexWordList._id < ? AND " +
                "indexWordList._id = ref_indexWordList.indexWordList_id AND " +
                "engWordList._id = ref_indexWordList.wordList_id AND " +
                "indexWordList.indexWord LIKE ?  LIMIT ?;";



        Cursor cursor = myDataBase.rawQuery(query, new String[]{indexStart + "",indexEnd+"",engterm,SUGGEST_LIMIT+""});

        if(cursor != null){
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do{
                    String displayWord = cursor.getString(1);
                    int wordId = cursor.getInt(0);

                    HashMap<String, ArrayList<String>> translations = SharedClass.dbConnect.getFirstDefinitionForPos(wordId,SharedClass.chi_details);

                    String lang = "";

                    for(Map.Entry<String,ArrayList<String>> translation : translations.entrySet()){
                        if(translation.getKey().endsWith("_pinyin")){
                            continue;
                        }
                        for(String word : translation.getValue()){
                            lang = lang.length() > 0 ? lang + " / ": lang;
                            lang = lang + word;
                        }
                    }

                    engList.add(new SearchResultList(wordId,displayWord,"",lang));
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        String korterm = engterm.trim().toLowerCase().replace(" ", "");

        query = "SELECT DISTINCT(korWordList._id), korWordList.displayWord, korWordList.reading FROM indexWordList, ref_indexWordList," +
                " korWordList WHERE " +
                "indexWordList._id >= ? AND indexWordList._id < ? AND " +
                "indexWordList._id = ref_indexWordList.indexWordList_id AND " +
                "korWordList._id = ref_indexWordList.wordList_id AND " +
                "indexWordList.indexWord LIKE ?  LIMIT ?;";

        cursor = myDataBase.rawQuery(query, new String[]{indexStart + "",indexEnd+"",korterm,SUGGEST_LIMIT+""});

        if(cursor != null){
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do{
                    String pinyin = StringDecrypter.decrypt(cursor.getString(2));
                    String displayWord = cursor.getString(1);
                    int wordId = cursor.getInt(0);

                    HashMap<String, ArrayList<String>> translations = SharedClass.dbConnect.getFirstDefinitionForPos(wordId,SharedClass.chi_details);

                    String lang = "";

                    for(Map.Entry<String,ArrayList<String>> translation : translations.entrySet()){
                        if(translation.getKey().endsWith("_pinyin")){
                            continue;
                        }
                        for(String word : translation.getValue()){
                            lang = lang.length() > 0 ? lang + " / ": lang;
                            lang = lang + word;
                        }
                    }

                    korList.add(new SearchResultList(wordId,displayWord,pinyin,lang));
                }while(cursor.moveToNext());
            }
            cursor.close();
        }


        if(eng_first){
            if(engList.size() > 0){
                list.add(new SearchResults("English",engList));
            }
            if(korList.size() > 0){
                list.add(new SearchResults("Korean",korList));
            }
        }else{
            if(korList.size() > 0){
                list.add(new SearchResults("Korean",korList));
            }

            if(engList.size() > 0){
                list.add(new SearchResults("English",engList));
            }
        }

        ArrayList<SearchResultList> cacheList = SharedClass.getOnlineCacheList(myContext, term);
        if(cacheList.size() > 0){
            list.add(new SearchResults("cache",cacheList));
        }

        SearchResults result[] = new SearchResults[list.size()];
        list.toArray(result);
        return result;
    }


    public HashMap<String,ArrayList<String>> getFirstDefinitionForPos(int wordId,String chi_details){
        HashMap<String,ArrayList<String>> list = new HashMap<String,ArrayList<String>>();

        String query = "SELECT displayWord,  explanations,reading FROM korWordList WHERE _id = ?;";

        if(wordId >= ENGLISH_START){
            query = "SELECT displayWord,  explanations, US_phonetic, UK_phonetic FROM engWordList WHERE _id = ?;";
        }
        Cursor cursor = myDataBase.rawQuery(query, new String[]{wordId+""});

        if(cursor != null){
            if (cursor.getCount() > 0) {

                cursor.moveToFirst();
                do{
                    String displayWord = cursor.getString(0);

                    String chsPhonetic = StringDecrypter.decrypt(cursor.getString(2));

                    if(chsPhonetic.length() > 0 && isEnglish(wordId) == false){

                        ArrayList<String> chsPhoneList = new ArrayList<String>();
                        chsPhoneList.add(chsPhonetic);
                        list.put(displayWord+"_pinyin", chsPhoneList);
                    }

                    String explanation = cursor.getString(1);

                    if(explanation.trim().length() > 0){

                        list.put(displayWord, new ArrayList<String>());
                        ArrayList<String> meanings = list.get(displayWord);

                        String[] eachExplanation = explanation.split(POS_DELIMILTER);
                        for(int i=0;i<eachExplanation.length;i++){
                            String def = eachExplanation[i].trim();
                            if(def.length() == 0){
                                continue;
                            }
                            String[] eachDefinition = def.split(DEF_DELIMILTER);
                            String firstDef = eachDefinition[0];

                            if(!isEnglish(wordId)){
                                firstDef = modifyTheDefinition(firstDef);
                            }

                            if(!meanings.contains(firstDef)){
                                meanings.add(firstDef);
                            }
                        }
                    }


                }while(cursor.moveToNext());
            }

            cursor.close();
        }

        return list;
    }

    public HashMap<String,String> getBasicInfoForWord(int wordId){

        HashMap<String,String> list = new HashMap<String,String>();

        String query = "SELECT displayWord, US_phonetic, UK_phonetic FROM engWordList WHERE _id = ?;";

        if(!isEnglish(wordId)){
            query = "SELECT displayWord, reading FROM korWordList WHERE _id = ?;";
        }

        Cursor cursor = myDataBase.rawQuery(query, new String[]{wordId+""});

        if(cursor != null){
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do{
                    list.put("word", cursor.getString(0));
                    if(isEnglish(wordId)){
                        list.put("US_chsWord", StringDecrypter.decrypt(cursor.getString(1)));
                        list.put("UK_pinyin", StringDecrypter.decrypt(cursor.getString(2)));
                    }else{
                        list.put("UK_pinyin", StringDecrypter.decrypt(cursor.getString(1)));
                        list.put("US_chsWord", "");
                    }
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }


    public ArrayList<Integer> getExplanationOrderForWord(int wordId,String lang){
        ArrayList<Integer> list = new ArrayList<Integer>();

        String query ="SELECT DISTINCT explainOrder FROM exampleList WHERE " +
                "exampleList.wordList_id = ?";


        Cursor cursor = myDataBase.rawQuery(query, new String[]{wordId+""});

        if(cursor != null){
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do{
                    int order = cursor.getInt(0);
                    if(!list.contains(order)){
                        list.add(order);
                    }
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

    public LinkedHashMap<String,ArrayList<String>> getDefinitionForWord(int wordId){
        LinkedHashMap<String,ArrayList<String>> list = new LinkedHashMap<String,ArrayList<String>>();


        String query = "SELECT posTypes, explanations  FROM korWordList WHERE _id = ?;";

        if(isEnglish(wordId)){
            query = "SELECT posTypes, explanations  FROM engWordList WHERE _id = ?;";
        }

        Cursor cursor = myDataBase.rawQuery(query, new String[]{wordId+""});

        if(cursor != null){
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do{
                    String explanation = cursor.getString(1);
                    String posTypes = cursor.getString(0);
                    if(explanation.trim().length() > 0 && posTypes.length() > 0){

                        String[] eachExplanation = explanation.split(POS_DELIMILTER);
                        String[] eachPosTypes = posTypes.split(POS_DELIMILTER);

                        if(eachExplanation.length == eachPosTypes.length){

                            for(int i=0;i<eachPosTypes.length;i++){
                                String pos = eachPosTypes[i].trim();
                                String def = eachExplanation[i].trim();
                                if(pos.length() ==0 || def.length() == 0){
                                    continue;
                                }

                                String displayPos = SharedClass.wordUsageType(myContext, StringDecrypter.decryptEncryptedCode(pos,wordId));

                                if(!list.containsKey(displayPos)){
                                    list.put(displayPos, new ArrayList<String>());
                                }
                                ArrayList<String> subList = list.get(displayPos);
                                String[] eachDefinition = def.split(DEF_DELIMILTER);
                                for(int j=0;j<eachDefinition.length;j++){
                                    String sense = eachDefinition[j];
                                    if(!isEnglish(wordId)){
                                        sense = modifyTheDefinition(sense);
                                    }
                                    if(!subList.contains(sense)){
                                        subList.add(sense);
                                    }
                                }
                            }
                        }
                    }
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }

    public LinkedHashMap<String,String> getGrammarById(int wordId){
        LinkedHashMap<String,String> list = new LinkedHashMap<String,String>();


        if(!isEnglish(wordId)){
            return list;
        }


        String query = "SELECT grammarTypes, grammars  FROM engWordList WHERE _id = ? ";

        Cursor cursor = myDataBase.rawQuery(query, new String[]{wordId+""});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do{
                String gTypes = cursor.getString(0);
                String grammars = StringDecrypter.decrypt(cursor.getString(1));
                if(gTypes.trim().length() > 0 && grammars.length() > 0){

                    String[] eachGTypes = gTypes.split(POS_DELIMILTER);
                    String[] eachGrammars = grammars.split(POS_DELIMILTER);

                    if(eachGTypes.length == eachGrammars.length){

                        for(int i=0;i<eachGTypes.length;i++){
                            String gtype = eachGTypes[i].trim();
                            String grammar = eachGrammars[i].trim();
                            if(gtype.length() ==0 || grammar.length() == 0){
                                continue;
                            }

                            String displayPos = SharedClass.grammarType(StringDecrypter.decryptEncryptedCode(gtype,wordId));

                            if(list.containsKey(displayPos)){
                                // already contains this grammar type, just append new one
                                list.put(displayPos, list.get(displayPos)+", "+grammar);
                            }else{
                                // new grammar type, add newly to the collection
                                list.put(displayPos, grammar);
                            }
                        }
                    }
                }
            }while(cursor.moveToNext());
        }
        cursor.close();

        return list;
    }


    public LinkedHashMap<String,String> getChiDefById(int wordId){
        LinkedHashMap<String,String> list = new LinkedHashMap<String,String>();

        if(isEnglish(wordId)){
            return list;
        }

        String query ="SELECT chiDefTypes, chiDefinitions  FROM korWordList WHERE _id = ? ";

        Cursor cursor = myDataBase.rawQuery(query, new String[]{wordId+""});

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do{
                String chiTypes = cursor.getString(0);
                String chiDefinition = cursor.getString(1);
                if(chiTypes.trim().length() > 0 && chiDefinition.length() > 0){

                    String[] eachChiTypes = chiTypes.split(POS_DELIMILTER);
                    String[] eachChiDefinitions = chiDefinition.split(POS_DELIMILTER);

                    if(eachChiTypes.length == eachChiDefinitions.length){

                        for(int i=0;i<eachChiTypes.length;i++){
                            String type = eachChiTypes[i].trim();
                            String def = eachChiDefinitions[i].trim();
                            if(type.length() ==0 || def.length() == 0){
                                continue;
                            }

                            String displayPos = SharedClass.chiDefType(StringDecrypter.decryptEncryptedCode(type,wordId));

                            def = modifyTheDefinition(def);
                            if(displayPos.equals("c")){
                                def = def.replace(",",", ");

                            }
                            list.put(displayPos, def);
                        }
                    }
                }
            }while(cursor.moveToNext());
        }
        cursor.close();

        return list;
    }


    private String modifyTheDefinition(String definition) {
        return definition;
    }

    public LinkedHashMap<String,ArrayList<String>> getEnglishExplanation(int wordId,boolean lang2first){
        LinkedHashMap<String,ArrayList<String>> list = new LinkedHashMap<String,ArrayList<String>>();

        if(!isEnglish(wordId)){
            return list;
        }

        String query = "SELECT engPosTypes, engExplanations FROM engWordList WHERE _id = ? ;";

        Cursor cursor = myDataBase.rawQuery(query, new String[]{wordId+""});

        if(cursor != null){
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do{
                    String explanation = cursor.getString(1);
                    String posTypes = cursor.getString(0);
                    if(explanation.trim().length() > 0 && posTypes.length() > 0){

                        SharedClass.appendLog(posTypes + " " + explanation);

                        String[] eachExplanation = explanation.split(POS_DELIMILTER);
                        String[] eachPosTypes = posTypes.split(POS_DELIMILTER);

                        if(eachExplanation.length == eachPosTypes.length){

                            for(int i=0;i<eachPosTypes.length;i++){
                                String pos = eachPosTypes[i].trim();
                                String def = eachExplanation[i].trim();
                                if(pos.length() ==0 || def.length() == 0){
                                    continue;
                                }

                                SharedClass.appendLog(pos + " " + def);

                                String displayPos = SharedClass.engPartOfSpeechText(myContext, StringDecrypter.decryptEncryptedCode(pos,wordId));

                                SharedClass.appendLog(StringDecrypter.decryptEncryptedCode(pos,wordId)+" "+displayPos);
                                if(!list.containsKey(displayPos)){
                                    list.put(displayPos, new ArrayList<String>());
                                }
                                ArrayList<String> subList = list.get(displayPos);

                                String[] eachDefinition = def.split(DEF_DELIMILTER);
                                for(int j=0;j<eachDefinition.length;j++){
                                    String eng = eachDefinition[j];
                                    if(!subList.contains(eng)){
                                        subList.add(eng);
                                    }
                                }
                            }
                        }
                    }
                }while(cursor.moveToNext());
            }
            cursor.close();
        }

        return list;
    }


    public ArrayList<ExampleSentenceList> getExampleSentence(int wordId,String korterm,boolean limit){

        return getExampleSentence(wordId, korterm, limit,0);
    }

    public ArrayList<ExampleSentenceList> getExampleSentence(int wordId,
                                                             String korterm,
                                                             boolean limit,
                                                             int order){

        ArrayList<ExampleSentenceList> list = new ArrayList<ExampleSentenceList>();

        String limitation = " LIMIT 4";
        if(!limit){
            limitation = "";
        }
        String query = "SELECT DISTINCT sentenceList.english, sentenceList.korean FROM exampleList, sentenceList WHERE " +
                "exampleList.sentenceList_id = sentenceList._id AND " +
                "exampleList.wordList_id = "+ wordId +" "+ (" " + limitation) + ";";

        if(order != 0){
            query = "SELECT DISTINCT sentenceList.english, sentenceList.korean FROM exampleList, sentenceList WHERE " +
                    "exampleList.sentenceList_id = sentenceList._id AND " +
                    "exampleList.wordList_id = "+ wordId +" AND explainOrder="+order+" " + limitation + ";";
        }


        Cursor cursor = myDataBase.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do{
                String eng = cursor.getString(0);
                String kor = StringDecrypter.decrypt(cursor.getString(1));

                boolean isDup = false;
                for(ExampleSentenceList sentence : list){
                    if(sentence.getSentence().equals(eng) || sentence.getTranslation().equals(kor)) {
                        isDup = true;
                        break;
                    }
                }
                if(!isDup){
                    list.add(new ExampleSentenceList(eng,kor));
                }

            }while(cursor.moveToNext());
        }
        cursor.close();

        return list;
    }

    public ArrayList<SearchResultList> getRelatedWords(int wordId,String korterm, boolean limit){
        ArrayList<SearchResultList> list = new ArrayList<SearchResultList>();

        try{

            String limitation = " LIMIT 4";
            if(!limit){
                limitation = "";
            }
            String query = "SELECT korWordList._id, korWordList.displayWord, korWordList.reading, posTypes, explanations FROM relationList, korWordList WHERE " +
                    "relationList.linkage_id = korWordList._id AND " +
                    "relationList.wordList_id = "+ wordId + limitation + ";";

            Cursor cursor = myDataBase.rawQuery(query, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do{
                    String displayWord = cursor.getString(1);
                    String reading = StringDecrypter.decrypt(cursor.getString(2));
                    String linkId = cursor.getString(0);

                    String explanation = cursor.getString(4);
                    String posTypes = cursor.getString(3);
                    String lang = "";
                    String hanja = "";
                    if(explanation.trim().length() > 0 && posTypes.length() > 0){

                        String[] eachExplanation = explanation.split(POS_DELIMILTER);
                        String[] eachPosTypes = posTypes.split(POS_DELIMILTER);

                        if(eachExplanation.length == eachPosTypes.length){

                            OUT:for(int i=0;i<eachPosTypes.length;i++){
                                String pos = eachPosTypes[i].trim();
                                String def = eachExplanation[i].trim();
                                if(pos.length() ==0 || def.length() == 0){
                                    continue;
                                }

                                String displayPos = SharedClass.wordUsageType(myContext, StringDecrypter.decryptEncryptedCode(pos,Integer.parseInt(linkId)));
                                if(hanja.length() == 0){
                                    hanja = displayPos;
                                }
                                String[] splitDef = def.split(DEF_DELIMILTER);
                                for(String d : splitDef){
                                    if(lang.length() == 0){
                                        lang = d;
                                    }else{
                                        lang = lang +"; "+ d;
                                    }
                                }

                                if(hanja.length() > 0 && lang.length() > 0){
                                    break OUT;
                                }
                            }
                        }
                    }

                    list.add(new SearchResultList(Integer.parseInt(linkId),displayWord,reading,hanja,lang));
                }while(cursor.moveToNext());
            }
            cursor.close();
        }catch(Exception e){
            // failures leave the list with what was read so far
        }

        return list;
    }

    public ArrayList<String> getWordDefinitionList(int wordId){
        return getWordDefinitionList(wordId,0);
    }

    public ArrayList<String> getWordDefinitionList(int wordId, int order){
        ArrayList<String> list = new ArrayList<String>();


        String query = "SELECT  explanations FROM korWordList WHERE korWordList._id = "+wordId+" ;";

        if(isEnglish(wordId)){
            query = "SELECT  explanations FROM engWordList WHERE engWordList._id = "+wordId+" ;";
        }

        Cursor cursor = myDataBase.rawQuery(query, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int order_count = 0;
            do{
                String explanation = cursor.getString(0);
                if(explanation.trim().length() > 0){

                    String[] eachExplanation = explanation.split(POS_DELIMILTER);

                    for(int i=0;i<eachExplanation.length;i++){

                        String def = eachExplanation[i].trim();
                        if( def.length() == 0){
                            continue;
                        }
                        String[] eachDefinition = def.split(DEF_DELIMILTER);
                        for(int j=0;j<eachDefinition.length;j++){

                            order_count++;
                            if(order!=0 && order != order_count)
                                continue;

                            // parenthesised parts are dropped, the rest is split at commas
                            String[] strings = eachDefinition[j].replaceAll("\\([^\\(\\)]*\\)", "").split(",");
                            for(String word : strings){
                                String trim = word.trim();
                                if(trim.length() > 1 && (trim.endsWith("的") || trim.endsWith("地"))){

                                    String stem = trim.substring(0, trim.length() - 1).trim();

                                    if(!list.contains(stem.trim())){
                                        list.add(stem.trim());
                                    }
                                }
                                if(!list.contains(trim.trim())){
                                    list.add(trim.trim());
                                }
                            }
                        }
                    }
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        Collections.sort(list,new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                if(o1.length() > o2.length()){
                    return -1;
                }else if(o1.length() < o2.length()){
                    return 1;
                }
                return 0;
            }
        });

        SharedClass.appendLog(order+" "+list);
        return list;
    }


    public ArrayList<SearchResultList> getSimilarWordList(String word,boolean getEng){

        ArrayList<SearchResultList> list = new ArrayList<SearchResultList>();
        try{
            String ch = word.substring(0,1);
            int engIndexStart = -1;
            int engIndexEnd = -1;
            int korIndexStart = -1;
            int korIndexEnd = -1;

            for(int i=0;i<Math.max(KOR_IDX_START, PINY_IDX_START);i++){

                if(ch.equals(termIndexList[i].getIndexWord()) == false){
                    continue;
                }

                engIndexStart = termIndexList[i].getIndexListId();

                if(ch.length() == 1){
                    for(int j=i+1;j<=Math.max(KOR_IDX_START, PINY_IDX_START);j++){
                        if(termIndexList[j].getIndexWord().length() == 1){
                            engIndexEnd = termIndexList[j].getIndexListId();
                            break;
                        }
                    }
                }else{
                    engIndexEnd = termIndexList[i+1].getIndexListId();
                }
                break;
            }

            String pinyChar = word.substring(0, 1);
            if(pinyChar.compareTo("\uac00") >= 0){

                for(int i= KOR_IDX_START;i< TOTAL_TERM_IDX;i++){
                    String pi = termIndexList[i].getIndexWord().substring(0,1);
                    if(pi.compareTo(pinyChar) > 0){
                        korIndexStart = termIndexList[i-1].getIndexListId();
                        korIndexEnd = termIndexList[i].getIndexListId();
                        break;
                    }else if(i == TOTAL_TERM_IDX - 1 && (pinyChar.compareTo(pi) >= 0)){

                        korIndexStart = termIndexList[i].getIndexListId();
                        korIndexEnd = termIndexList[TOTAL_TERM_IDX].getIndexListId();
                    }
                }
            }

            String query = "";
            if(getEng){

                if(engIndexStart > 0 && engIndexEnd > 0){

                    query = "SELECT DISTINCT(engWordList._id), engWordList.displayWord FROM indexWordList, ref_indexWordList," +
                            " engWordList WHERE " +
                            "indexWordList._id >= ? AND indexWordList._id < ? AND " +
                            "indexWordList._id = ref_indexWordList.indexWordList_id AND " +
                            "engWordList._id = ref_indexWordList.wordList_id ;";

                    Cursor cursor = myDataBase.rawQuery(query, new String[]{engIndexStart+"", engIndexEnd+""});

                    if(cursor.getCount() > 0){
                        cursor.moveToFirst();

                        String wordWithoutAccent = SearchResultList.removeAccents(word);
                        try {
                            wordWithoutAccent = soundex.soundex(SearchResultList.removeAccents(word));
                        } catch (Exception e) {
                            // keep the accent-free word when no soundex code can be built
                        }

                        do{
                            String wordId = cursor.getString(0);
                            String displayWord = cursor.getString(1);
                            double score = SharedClass.diceCoefficient(word, displayWord);
                            String displayWordWithoutAccent = SearchResultList.removeAccents(displayWord);

                            try {
                                displayWordWithoutAccent = soundex.soundex(SearchResultList.removeAccents(displayWord));
                            } catch (Exception e) {
                                // keep the accent-free word when no soundex code can be built
                            }

                            if(score > 0.15 && displayWordWithoutAccent.equals(wordWithoutAccent)){
                                list.add(new SearchResultList(Integer.parseInt(wordId),displayWord,score));
                            }

                        }while(cursor.moveToNext());

                    }
                    cursor.close();

                }
            }else{
                if(korIndexStart > 0 && korIndexEnd > 0){
                    query = "SELECT DISTINCT(korWordList._id), korWordList.displayWord FROM indexWordList, ref_indexWordList," +
                            " korWordList WHERE " +
                            "indexWordList._id >= ? AND indexWordList._id < ? AND " +
                            "indexWordList._id = ref_indexWordList.indexWordList_id AND " +
                            "korWordList._id = ref_indexWordList.wordList_id ;";

                    Cursor cursor = myDataBase.rawQuery(query, new String[]{korIndexStart+"", korIndexEnd+""});

                    if(cursor.getCount() > 0){

                        cursor.moveToFirst();
                        do{

                            String wordId = cursor.getString(0);
                            String displayWord = cursor.getString(1);
                            double dcf = SharedClass.diceCoefficient(word, displayWord);
                            if(dcf > 0){
                                list.add(new SearchResultList(Integer.parseInt(wordId),displayWord,dcf));
                            }

                        }while(cursor.moveToNext());
                    }
                    cursor.close();

                }
            }

            Collections.sort(list, new Comparator<SearchResultList>() {

                @Override
                public int compare(SearchResultList lhs, SearchResultList rhs) {
                    if(lhs.getScore() > rhs.getScore()){
                        return -1;
                    }else if(lhs.getScore() < rhs.getScore()){
                        return 1;
                    }
                    return  0;
                }
            });

        }catch(Exception e){
            // failures return what was collected so far
        }
        return list;
    }

    private SearchResultList getExactMatchComponent(String word) {
        word = word.replaceAll(" +", " ");
        String key = word.replaceAll("~|-|'|\\.|,|!|@|#|\\$|%|\\^|&|\\*|\\(|\\)|_|\\+|=|\\{|\\}|\\[|\\]|\\||\\\\|;|:|\"|<|>|\\?|\\/", "").trim().toLowerCase();

        if (key.length() > 0) {
            int indexStart = -1;
            int indexEnd = -1;
            String query = "";
            char first = key.charAt(0);

            //english
            if (first < 0x80) {
                String prefix = key.length() > 1 ? key.substring(0, 2) : key.substring(0, 1);
                for (int i = 0; i < KOR_IDX_START; i++) {

                    if (prefix.equals(termIndexList[i].getIndexWord()) == false) {
                        continue;
                    }

                    indexStart = termIndexList[i].getIndexListId();
                    if (prefix.trim().length() == 1) {
                        for (int j = i + 1; j <= KOR_IDX_START; j++) {
                            if (termIndexList[j].getIndexWord().length() == 1) {
                                indexEnd = termIndexList[j].getIndexListId();
                                break;
                            }
                        }
                    } else {
                        indexEnd = termIndexList[i + 1].getIndexListId();
                    }
                    break;
                }
            }
            //korean
            else if (first >= termIndexList[KOR_IDX_START - 1].getIndexWord().charAt(0)) {

                for (int i = KOR_IDX_START; i < TOTAL_TERM_IDX; i++) {
                    char pi = termIndexList[i].getIndexWord().charAt(0);

                    if (pi > first) {

                        indexStart = termIndexList[i - 1].getIndexListId();
                        indexEnd = termIndexList[i].getIndexListId();
                        break;
                    } else if (i == TOTAL_TERM_IDX - 1 && first >= pi) {

                        indexStart = termIndexList[i].getIndexListId();
                        indexEnd = termIndexList[TOTAL_TERM_IDX].getIndexListId();
                    }
                }
            }

            if (indexStart > 0 && indexEnd > 0) {
                query = "SELECT engWordList._id, engWordList.US_phonetic, engWordList.UK_phonetic" + " FROM indexWordList, ref_indexWordList,"
                        + " engWordList WHERE " + "indexWordList._id >=  " + indexStart + " AND indexWordList._id < " + indexEnd + " AND "
                        + "indexWordList._id = ref_indexWordList.indexWordList_id AND " + "engWordList._id = ref_indexWordList.wordList_id AND " + "indexWordList.indexWord = '"
                        + key + "'";

                Cursor cursor = myDataBase.rawQuery(query, null);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {

                        cursor.moveToFirst();
                        int wordId = cursor.getInt(0);
                        String us_CHS = StringDecrypter.decrypt(cursor.getString(1));
                        String uk_PINYIN = StringDecrypter.decrypt(cursor.getString(2));
                        String displayWord = word.trim();
                        cursor.close();

                        return new SearchResultList(wordId, displayWord, us_CHS, "", uk_PINYIN, "");
                    }
                    cursor.close();
                }

                query = "SELECT korWordList._id, korWordList.reading" + " FROM indexWordList, ref_indexWordList,"
                        + " korWordList WHERE " + "indexWordList._id >=  " + indexStart + " AND indexWordList._id < " + indexEnd + " AND "
                        + "indexWordList._id = ref_indexWordList.indexWordList_id AND " + "korWordList._id = ref_indexWordList.wordList_id AND " + "indexWordList.indexWord = '"
                        + key + "'";

                cursor = myDataBase.rawQuery(query, null);

                if (cursor != null) {
                    if (cursor.getCount() > 0) {

                        cursor.moveToFirst();
                        int wordId = cursor.getInt(0);
                        String kor = StringDecrypter.decrypt(cursor.getString(1));
                        String displayWord = word.trim();
                        cursor.close();

                        return new SearchResultList(wordId, displayWord, "", "", kor, "");
                    }
                    cursor.close();
                }

            }

        }
        return null;
    }

    public ArrayList<ArrayList<SearchResultList>> getWordComponents(String word){
        ArrayList<ArrayList<SearchResultList>> resultList = new ArrayList<ArrayList<SearchResultList>>();

        ArrayList<String> allLines = new ArrayList<String>();
        for(String lines : word.split("\n")){
            for(String line : lines.split("\\\\n")){
                allLines.add(line);
            }
        }

        // each line becomes a list of single characters and runs of latin letters
        ArrayList<ArrayList<String>> sentences = new ArrayList<ArrayList<String>>();
        for(String line : allLines){
            if(analyze_percentage == -1){
                break;
            }

            String components[] = line.split(" ");
            ArrayList<String> sentence = new ArrayList<String>();

            for(String w : components){
                if(analyze_percentage == -1){
                    break;
                }

                ArrayList<String> parts = new ArrayList<String>();
                boolean punctuation = false;
                for(int i=0;i < w.length() && analyze_percentage != -1;i++){
                    char ch = w.charAt(i);
                    if((ch >= 0x41 && ch <= 0x5A)
                            || (ch >= 0x61 && ch <= 0x7A)
                            || ch == 0x2D
                            || ch == 0x27
                            || ch == 0x2E){
                        if(punctuation){
                            parts.set(parts.size()-1, parts.get(parts.size()-1) + ch);
                        }else{
                            parts.add(""+ch);
                        }
                        punctuation = true;
                    }else{
                        parts.add(""+ch);
                        punctuation = false;
                    }
                }
                for(String part : parts){
                    sentence.add(part);
                }
                parts.clear();
            }
            sentences.add(sentence);
        }
        allLines.clear();

        int totalWords = 0;
        for(ArrayList<String> sentence : sentences){
            totalWords += sentence.size();
        }

        int sub = 0;
        for(int s=0 ; s < sentences.size() && analyze_percentage != -1 ; s++){
            ArrayList<String> components = sentences.get(s);
            if(s > 0){
                sub += sentences.get(s - 1).size();
            }

            ArrayList<SearchResultList> subResultList = new ArrayList<SearchResultList>();

            int end = components.size();
            String lastnotfound = "";
            int start = 0;
            // try the longest combination from start first, shrinking it until a match or a single part
            for(; end > 0 && analyze_percentage != -1; end--){

                if(end - start > MAX_COMBINE_LIMIT){
                    end = start + MAX_COMBINE_LIMIT;
                }
                int length = end - start;

                String subword = "";
                for(int i=start;i < start + length;i++){

                    char ch = components.get(i).charAt(0);

                    if((ch >= 0x41 && ch <= 0x5A)
                            || (ch >= 0x61 && ch <= 0x7A)
                            || ch == 0x2D
                            || ch == 0x27
                            || ch == 0x2E){
                        subword += " " + components.get(i) + " ";
                    }else{
                        subword += components.get(i);
                    }
                }

                SearchResultList result = getExactMatchComponent(subword);

                if(result != null || length == 1){

                    float percentage = (float) Math.floor((sub + end) * 1f / totalWords * 1f * 100f);
                    if(analyze_percentage == -1){
                        break;
                    }
                    analyze_percentage = percentage;

                    if(result == null){
                        lastnotfound += subword;
                        if(end == components.size()){
                            subResultList.add(new SearchResultList(0,lastnotfound.trim(),"","","",""));
                            break;
                        }
                    }else{
                        if(lastnotfound.length() > 0){
                            subResultList.add(new SearchResultList(0,lastnotfound.trim(),"","","",""));
                            lastnotfound = "";
                        }
                        subResultList.add(result);
                    }

                    if(end == components.size()){
                        break;
                    }

                    // continue after the handled part; the loop decrement brings end back to the full size
                    start = end;
                    end = components.size() + 1;
                }
            }
            resultList.add(subResultList);
        }

        for(ArrayList<String> sentence : sentences){
            sentence.clear();
        }
        sentences.clear();
        return resultList;
    }
    private static float analyze_percentage = 0;

    public float getAnalyzePercentage(){
        return analyze_percentage;
    }

    public void resetAnalyzePercentage(){
        analyze_percentage = 0;
    }

    public void cancelAnalyze(){
        analyze_percentage = -1;
    }

    public static boolean isEnglish(int wordId){
        return wordId <= 0 || wordId >= ENGLISH_START;
    }

}
