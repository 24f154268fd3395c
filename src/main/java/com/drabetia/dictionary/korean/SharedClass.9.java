package com.drabetia.dictionary.korean;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;
import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SharedClass
{
    /**
     * Compared in checkSoundCache against a value derived from two yyyyMMdd date codes.
     */
    public static int cacheLifeTime = 180;
    /**
     * Lower bound on an entry's date code in checkSoundCache. It must be set to a numeric yyyyMMdd
     * string before that method runs, because the empty default makes every lookup return "".
     */
    public static String cacheDate = "";
    
    /**
     * Maps the value from getLocation to a country search host. Matching ignores case, so "KR" and
     * "kr" both give "google.co.kr". Any value not listed gives "google.com". getLocation must not
     * return null, because equalsIgnoreCase is called on its result.
     */
    public static String getDomain(Context context)
    {
        String location = getLocation(context);
        String domain = "google.com";

        // The host cannot be built as "google." + code. Some codes take a "com." or "co." level,
        // for example "au" gives "google.com.au" and "jp" gives "google.co.jp". Each new code
        // needs its own entry. Every code appears once, so the branch order does not change the
        // result.
        if (location.equalsIgnoreCase("ac"))
        {
            domain = "google.ac";
        }
        else if (location.equalsIgnoreCase("ad"))
        {
            domain = "google.ad";
        }
        else if (location.equalsIgnoreCase("ae"))
        {
            domain = "google.ae";
        }
        else if (location.equalsIgnoreCase("af"))
        {
            domain = "google.com.af";
        }
        else if (location.equalsIgnoreCase("ag"))
        {
            domain = "google.com.ag";
        }
        else if (location.equalsIgnoreCase("ai"))
        {
            domain = "google.com.ai";
        }
        else if (location.equalsIgnoreCase("al"))
        {
            domain = "google.al";
        }
        else if (location.equalsIgnoreCase("am"))
        {
            domain = "google.am";
        }
        else if (location.equalsIgnoreCase("ao"))
        {
            domain = "google.co.ao";
        }
        else if (location.equalsIgnoreCase("ar"))
        {
            domain = "google.com.ar";
        }
        else if (location.equalsIgnoreCase("as"))
        {
            domain = "google.as";
        }
        else if (location.equalsIgnoreCase("at"))
        {
            domain = "google.at";
        }
        else if (location.equalsIgnoreCase("au"))
        {
            domain = "google.com.au";
        }
        else if (location.equalsIgnoreCase("az"))
        {
            domain = "google.az";
        }
        else if (location.equalsIgnoreCase("ba"))
        {
            domain = "google.ba";
        }
        else if (location.equalsIgnoreCase("bd"))
        {
            domain = "google.com.bd";
        }
        else if (location.equalsIgnoreCase("be"))
        {
            domain = "google.be";
        }
        else if (location.equalsIgnoreCase("bf"))
        {
            domain = "google.bf";
        }
        else if (location.equalsIgnoreCase("bg"))
        {
            domain = "google.bg";
        }
        else if (location.equalsIgnoreCase("bh"))
        {
            domain = "google.com.bh";
        }
        else if (location.equalsIgnoreCase("bi"))
        {
            domain = "google.bi";
        }
        else if (location.equalsIgnoreCase("bj"))
        {
            domain = "google.bj";
        }
        else if (location.equalsIgnoreCase("bn"))
        {
            domain = "google.com.bn";
        }
        else if (location.equalsIgnoreCase("bo"))
        {
            domain = "google.com.bo";
        }
        else if (location.equalsIgnoreCase("br"))
        {
            domain = "google.com.br";
        }
        else if (location.equalsIgnoreCase("bs"))
        {
            domain = "google.bs";
        }
        else if (location.equalsIgnoreCase("bt"))
        {
            domain = "google.bt";
        }
        else if (location.equalsIgnoreCase("bw"))
        {
            domain = "google.co.bw";
        }
        else if (location.equalsIgnoreCase("by"))
        {
            domain = "google.by";
        }
        else if (location.equalsIgnoreCase("bz"))
        {
            domain = "google.com.bz";
        }
        else if (location.equalsIgnoreCase("ca"))
        {
            domain = "google.ca";
        }
        else if (location.equalsIgnoreCase("kh"))
        {
            domain = "google.com.kh";
        }
        else if (location.equalsIgnoreCase("cc"))
        {
            domain = "google.cc";
        }
        else if (location.equalsIgnoreCase("cd"))
        {
            domain = "google.cd";
        }
        else if (location.equalsIgnoreCase("cf"))
        {
            domain = "google.cf";
        }
        else if (location.equalsIgnoreCase("cat"))
        {
            // This key has three letters. It is compared in full, so "ca" does not match it and
            // takes its own branch.
            domain = "google.cat";
        }
        else if (location.equalsIgnoreCase("cg"))
        {
            domain = "google.cg";
        }
        else if (location.equalsIgnoreCase("ch"))
        {
            domain = "google.ch";
        }
        else if (location.equalsIgnoreCase("ci"))
        {
            domain = "google.ci";
        }
        else if (location.equalsIgnoreCase("ck"))
        {
            domain = "google.co.ck";
        }
        else if (location.equalsIgnoreCase("cl"))
        {
            domain = "google.cl";
        }
        else if (location.equalsIgnoreCase("cm"))
        {
            domain = "google.cm";
        }
        else if (location.equalsIgnoreCase("cn"))
        {
            domain = "google.cn";
        }
        else if (location.equalsIgnoreCase("co"))
        {
            domain = "google.com.co";
        }
        else if (location.equalsIgnoreCase("cr"))
        {
            domain = "google.co.cr";
        }
        else if (location.equalsIgnoreCase("cu"))
        {
            domain = "google.com.cu";
        }
        else if (location.equalsIgnoreCase("cv"))
        {
            domain = "google.cv";
        }
        else if (location.equalsIgnoreCase("cy"))
        {
            domain = "google.com.cy";
        }
        else if (location.equalsIgnoreCase("cz"))
        {
            domain = "google.cz";
        }
        else if (location.equalsIgnoreCase("de"))
        {
            domain = "google.de";
        }
        else if (location.equalsIgnoreCase("dj"))
        {
            domain = "google.dj";
        }
        else if (location.equalsIgnoreCase("dk"))
        {
            domain = "google.dk";
        }
        else if (location.equalsIgnoreCase("dm"))
        {
            domain = "google.dm";
        }
        else if (location.equalsIgnoreCase("do"))
        {
            domain = "google.com.do";
        }
        else if (location.equalsIgnoreCase("dz"))
        {
            domain = "google.dz";
        }
        else if (location.equalsIgnoreCase("ec"))
        {
            domain = "google.com.ec";
        }
        else if (location.equalsIgnoreCase("ee"))
        {
            domain = "google.ee";
        }
        else if (location.equalsIgnoreCase("eg"))
        {
            domain = "google.com.eg";
        }
        else if (location.equalsIgnoreCase("es"))
        {
            domain = "google.es";
        }
        else if (location.equalsIgnoreCase("et"))
        {
            domain = "google.com.et";
        }
        else if (location.equalsIgnoreCase("fi"))
        {
            domain = "google.fi";
        }
        else if (location.equalsIgnoreCase("fj"))
        {
            domain = "google.com.fj";
        }
        else if (location.equalsIgnoreCase("fm"))
        {
            domain = "google.fm";
        }
        else if (location.equalsIgnoreCase("fr"))
        {
            domain = "google.fr";
        }
        else if (location.equalsIgnoreCase("ga"))
        {
            domain = "google.ga";
        }
        else if (location.equalsIgnoreCase("ge"))
        {
            domain = "google.ge";
        }
        else if (location.equalsIgnoreCase("gf"))
        {
            domain = "google.gf";
        }
        else if (location.equalsIgnoreCase("gg"))
        {
            domain = "google.gg";
        }
        else if (location.equalsIgnoreCase("gh"))
        {
            domain = "google.com.gh";
        }
        else if (location.equalsIgnoreCase("gi"))
        {
            domain = "google.com.gi";
        }
        else if (location.equalsIgnoreCase("gl"))
        {
            domain = "google.gl";
        }
        else if (location.equalsIgnoreCase("gm"))
        {
            domain = "google.gm";
        }
        else if (location.equalsIgnoreCase("gp"))
        {
            domain = "google.gp";
        }
        else if (location.equalsIgnoreCase("gr"))
        {
            domain = "google.gr";
        }
        else if (location.equalsIgnoreCase("gt"))
        {
            domain = "google.com.gt";
        }
        else if (location.equalsIgnoreCase("gy"))
        {
            domain = "google.gy";
        }
        else if (location.equalsIgnoreCase("hk"))
        {
            domain = "google.com.hk";
        }
        else if (location.equalsIgnoreCase("hn"))
        {
            domain = "google.hn";
        }
        else if (location.equalsIgnoreCase("hr") == true)
        {
            domain = "google.hr";
        }
        else if (location.equalsIgnoreCase("ht"))
        {
            domain = "google.ht";
        }
        else if (location.equalsIgnoreCase("hu"))
        {
            domain = "google.hu";
        }
        else if (location.equalsIgnoreCase("id"))
        {
            domain = "google.co.id";
        }
        else if (location.equalsIgnoreCase("iq"))
        {
            domain = "google.iq";
        }
        else if (location.equalsIgnoreCase("ie"))
        {
            domain = "google.ie";
        }
        else if (location.equalsIgnoreCase("il"))
        {
            domain = "google.co.il";
        }
        else if (location.equalsIgnoreCase("im"))
        {
            domain = "google.im";
        }
        else if (location.equalsIgnoreCase("in"))
        {
            domain = "google.co.in";
        }
        else if (location.equalsIgnoreCase("io"))
        {
            domain = "google.io";
        }
        else if (location.equalsIgnoreCase("is"))
        {
            domain = "google.is";
        }
        else if (location.equalsIgnoreCase("it"))
        {
            domain = "google.it";
        }
        else if (location.equalsIgnoreCase("je"))
        {
            domain = "google.je";
        }
        else if (location.equalsIgnoreCase("jm"))
        {
            domain = "google.com.jm";
        }
        else if (location.equalsIgnoreCase("jo"))
        {
            domain = "google.jo";
        }
        else if (location.equalsIgnoreCase("jp"))
        {
            domain = "google.co.jp";
        }
        else if (location.equalsIgnoreCase("ke"))
        {
            domain = "google.co.ke";
        }
        else if (location.equalsIgnoreCase("ki"))
        {
            domain = "google.ki";
        }
        else if (location.equalsIgnoreCase("kg"))
        {
            domain = "google.kg";
        }
        else if (location.equalsIgnoreCase("kr"))
        {
            domain = "google.co.kr";
        }
        else if (location.equalsIgnoreCase("kw"))
        {
            domain = "google.com.kw";
        }
        else if (location.equalsIgnoreCase("kz"))
        {
            domain = "google.kz";
        }
        else if (location.equalsIgnoreCase("la"))
        {
            domain = "google.la";
        }
        else if (location.equalsIgnoreCase("lb"))
        {
            domain = "google.com.lb";
        }
        else if (location.equalsIgnoreCase("lc"))
        {
            domain = "google.com.lc";
        }
        else if (location.equalsIgnoreCase("li") == true)
        {
            domain = "google.li";
        }
        else if (location.equalsIgnoreCase("lk") == true)
        {
            domain = "google.lk";
        }
        else if (location.equalsIgnoreCase("ls") == true)
        {
            domain = "google.co.ls";
        }
        else if (location.equalsIgnoreCase("lt") == true)
        {
            domain = "google.lt";
        }
        else if (location.equalsIgnoreCase("lu") == true)
        {
            domain = "google.lu";
        }
        else if (location.equalsIgnoreCase("lv") == true)
        {
            domain = "google.lv";
        }
        else if (location.equalsIgnoreCase("ly") == true)
        {
            domain = "google.com.ly";
        }
        else if (location.equalsIgnoreCase("ma") == true)
        {
            domain = "google.co.ma";
        }
        else if (location.equalsIgnoreCase("md") == true)
        {
            domain = "google.md";
        }
        else if (location.equalsIgnoreCase("me") == true)
        {
            domain = "google.me";
        }
        else if (location.equalsIgnoreCase("mg") == true)
        {
            domain = "google.mg";
        }
        else if (location.equalsIgnoreCase("mk") == true)
        {
            domain = "google.mk";
        }
        else if (location.equalsIgnoreCase("ml") == true)
        {
            domain = "google.ml";
        }
        else if (location.equalsIgnoreCase("mm"))
        {
            domain = "google.com.mm";
        }
        else if (location.equalsIgnoreCase("mn") == true)
        {
            domain = "google.mn";
        }
        else if (location.equalsIgnoreCase("ms"))
        {
            domain = "google.ms";
        }
        else if (location.equalsIgnoreCase("mt"))
        {
            domain = "google.com.mt";
        }
        else if (location.equalsIgnoreCase("mu"))
        {
            domain = "google.mu";
        }
        else if (location.equalsIgnoreCase("mv"))
        {
            domain = "google.mv";
        }
        else if (location.equalsIgnoreCase("mw"))
        {
            domain = "google.mw";
        }
        else if (location.equalsIgnoreCase("mx"))
        {
            domain = "google.com.mx";
        }
        else if (location.equalsIgnoreCase("my"))
        {
            domain = "google.com.my";
        }
        else if (location.equalsIgnoreCase("mz"))
        {
            domain = "google.co.mz";
        }
        else if (location.equalsIgnoreCase("na"))
        {
            domain = "google.com.na";
        }
        else if (location.equalsIgnoreCase("ne"))
        {
            domain = "google.ne";
        }
        else if (location.equalsIgnoreCase("nf"))
        {
            domain = "google.com.nf";
        }
        else if (location.equalsIgnoreCase("ng"))
        {
            domain = "google.com.ng";
        }
        else if (location.equalsIgnoreCase("ni"))
        {
            domain = "google.com.ni";
        }
        else if (location.equalsIgnoreCase("nl"))
        {
            domain = "google.nl";
        }
        else if (location.equalsIgnoreCase("no"))
        {
            domain = "google.no";
        }
        else if (location.equalsIgnoreCase("np"))
        {
            domain = "google.com.np";
        }
        else if (location.equalsIgnoreCase("nr"))
        {
            domain = "google.nr";
        }
        else if (location.equalsIgnoreCase("nu"))
        {
            domain = "google.nu";
        }
        else if (location.equalsIgnoreCase("nz"))
        {
            domain = "google.co.nz";
        }
        else if (location.equalsIgnoreCase("om"))
        {
            domain = "google.com.om";
        }
        else if (location.equalsIgnoreCase("pk"))
        {
            domain = "google.com.pk";
        }
        else if (location.equalsIgnoreCase("pa"))
        {
            domain = "google.com.pa";
        }
        else if (location.equalsIgnoreCase("pe"))
        {
            domain = "google.com.pe";
        }
        else if (location.equalsIgnoreCase("ph"))
        {
            domain = "google.com.ph";
        }
        else if (location.equalsIgnoreCase("pl"))
        {
            domain = "google.pl";
        }
        else if (location.equalsIgnoreCase("pg"))
        {
            domain = "google.com.pg";
        }
        else if (location.equalsIgnoreCase("pn"))
        {
            domain = "google.pn";
        }
        else if (location.equalsIgnoreCase("pr"))
        {
            domain = "google.com.pr";
        }
        else if (location.equalsIgnoreCase("ps"))
        {
            domain = "google.ps";
        }
        else if (location.equalsIgnoreCase("pt"))
        {
            domain = "google.pt";
        }
        else if (location.equalsIgnoreCase("py"))
        {
            domain = "google.com.py";
        }
        else if (location.equalsIgnoreCase("qa"))
        {
            domain = "google.com.qa";
        }
        else if (location.equalsIgnoreCase("ro"))
        {
            domain = "google.ro";
        }
        else if (location.equalsIgnoreCase("rs"))
        {
            domain = "google.rs";
        }
        else if (location.equalsIgnoreCase("ru"))
        {
            domain = "google.ru";
        }
        else if (location.equalsIgnoreCase("rw"))
        {
            domain = "google.rw";
        }
        else if (location.equalsIgnoreCase("sa"))
        {
            domain = "google.com.sa";
        }
        else if (location.equalsIgnoreCase("sb"))
        {
            domain = "google.com.sb";
        }
        else if (location.equalsIgnoreCase("sc"))
        {
            domain = "google.sc";
        }
        else if (location.equalsIgnoreCase("se"))
        {
            domain = "google.se";
        }
        else if (location.equalsIgnoreCase("sg"))
        {
            domain = "google.com.sg";
        }
        else if (location.equalsIgnoreCase("sh"))
        {
            domain = "google.sh";
        }
        else if (location.equalsIgnoreCase("si"))
        {
            domain = "google.si";
        }
        else if (location.equalsIgnoreCase("sk"))
        {
            domain = "google.sk";
        }
        else if (location.equalsIgnoreCase("sl"))
        {
            domain = "google.com.sl";
        }
        else if (location.equalsIgnoreCase("sn"))
        {
            domain = "google.sn";
        }
        else if (location.equalsIgnoreCase("sm"))
        {
            domain = "google.sm";
        }
        else if (location.equalsIgnoreCase("so"))
        {
            domain = "google.so";
        }
        else if (location.equalsIgnoreCase("st") == true)
        {
            domain = "google.st";
        }
        else if (location.equalsIgnoreCase("sr"))
        {
            domain = "google.sr";
        }
        else if (location.equalsIgnoreCase("sv"))
        {
            domain = "google.com.sv";
        }
        else if (location.equalsIgnoreCase("td"))
        {
            domain = "google.td";
        }
        else if (location.equalsIgnoreCase("tg"))
        {
            domain = "google.tg";
        }
        else if (location.equalsIgnoreCase("th"))
        {
            domain = "google.co.th";
        }
        else if (location.equalsIgnoreCase("tj"))
        {
            domain = "google.com.tj";
        }
        else if (location.equalsIgnoreCase("tk"))
        {
            domain = "google.tk";
        }
        else if (location.equalsIgnoreCase("tl"))
        {
            domain = "google.tl";
        }
        else if (location.equalsIgnoreCase("tm"))
        {
            domain = "google.tm";
        }
        else if (location.equalsIgnoreCase("to"))
        {
            domain = "google.to";
        }
        else if (location.equalsIgnoreCase("tn"))
        {
            domain = "google.tn";
        }
        else if (location.equalsIgnoreCase("tr"))
        {
            domain = "google.com.tr";
        }
        else if (location.equalsIgnoreCase("tt"))
        {
            domain = "google.tt";
        }
        else if (location.equalsIgnoreCase("tw"))
        {
            domain = "google.com.tw";
        }
        else if (location.equalsIgnoreCase("tz"))
        {
            domain = "google.co.tz";
        }
        else if (location.equalsIgnoreCase("ua"))
        {
            domain = "google.com.ua";
        }
        else if (location.equalsIgnoreCase("ug"))
        {
            domain = "google.co.ug";
        }
        else if (location.equalsIgnoreCase("uk"))
        {
            // The key is "uk". A location of "gb" has no branch and falls back to "google.com".
            domain = "google.co.uk";
        }
        else if (location.equalsIgnoreCase("uy"))
        {
            domain = "google.com.uy";
        }
        else if (location.equalsIgnoreCase("uz"))
        {
            domain = "google.co.uz";
        }
        else if (location.equalsIgnoreCase("vc"))
        {
            domain = "google.com.vc";
        }
        else if (location.equalsIgnoreCase("ve"))
        {
            domain = "google.co.ve";
        }
        else if (location.equalsIgnoreCase("vg"))
        {
            domain = "google.vg";
        }
        else if (location.equalsIgnoreCase("vi"))
        {
            domain = "google.co.vi";
        }
        else if (location.equalsIgnoreCase("vn"))
        {
            domain = "google.com.vn";
        }
        else if (location.equalsIgnoreCase("vu"))
        {
            domain = "google.vu";
        }
        else if (location.equalsIgnoreCase("ws") == true)
        {
            domain = "google.ws";
        }
        else if (location.equalsIgnoreCase("za"))
        {
            domain = "google.co.za";
        }
        else if (location.equalsIgnoreCase("zm"))
        {
            domain = "google.co.zm";
        }
        else if (location.equalsIgnoreCase("zw"))
        {
            domain = "google.co.zw";
        }

        return domain;
    }
    
    /**
     * Returns today's date as eight digits, year first, in the device's default time zone. Because
     * the year comes first, numeric order of two codes matches date order, which the comparisons
     * in checkSoundCache rely on.
     */
    public static String getTodayCode()
    {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe, and
        // these static methods may be called from any thread.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String todayCode = sdf.format(new Date());

        return todayCode;
    }
    
    /**
     * Same format as getTodayCode. A null date gives today's code instead of throwing.
     */
    public static String getDateCode(Date date)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String todayCode = sdf.format(date != null ? date : new Date());

        return todayCode;
    }
      
    /**
     * Looks up the stored sound file for a query and language, and returns its name with a ".wav"
     * or ".mp3" extension, relative to directory/sound. It returns "" when the preference is
     * empty, when nothing matches, or when any entry throws while being read. Each entry in the
     * "sound_cache" preference is Base64 text of "query|lang|dateCode[|filename]", and entries are
     * joined by '|'.
     */
    public static String checkSoundCache(Context context, String query, String lang, String directory, boolean isTtsError)
    {
        String filename = "";
        String cache = "";
        
        try
        {
            SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context); 
            
            String soundCache = sPref.getString("sound_cache","");
            
            if (soundCache.length() <= 0)
            {
                return "";
            }
            
            // Splitting on '|' only works because the Base64 alphabet never contains '|'. The pipe
            // is escaped because split takes a regex, where a bare '|' means alternation.
            String[] soundCaches = soundCache.split("\\|");
            
            for (int i = 0; i < soundCaches.length; i++)
            {
                cache = soundCaches[i];
                boolean equalFlag = false;
                
                // A bad Base64 entry, or one with fewer than three fields, throws out to the outer
                // catch. That ends the search for every later entry too, not just this one.
                String[] cacheInfo = new String(Base64.decode(cache.getBytes("UTF-8"), 0), "UTF8").split("\\|");
                                        
                // The stored query can take three forms, tried in turn: the raw text, the
                // URL-encoded text, or the Base64-encoded text. The first form that equals the
                // query wins.
                if (cacheInfo[0].equals(query) == true)
                {
                    equalFlag = true;
                }
                else
                {
                    // This decode has its own catch so that a failure here does not abort the
                    // whole lookup. The entry then falls through to the Base64 test.
                    try
                    {
                        if (URLDecoder.decode(cacheInfo[0], "UTF-8").equals(query) == true)
                        {
                            equalFlag = true;
                        }
                    }
                    catch (Exception e) {}
                }
                
                if (equalFlag == false)
                {
                    // A query that is not Base64 makes this decode throw or produce other text.
                    // Either way the entry just stays unmatched.
                    try
                    {
                        if (new String(Base64.decode(cacheInfo[0].getBytes("UTF-8"), 0), "UTF8").equals(query) == true)
                        {
                            equalFlag = true;
                        }
                    }
                    catch (Exception e) {}
                }
                    
                if (equalFlag == true)
                {
                    
                    // The language must match exactly, including case, unlike the country code in
                    // getDomain.
                    if (cacheInfo[1].equals(lang) == true)
                    {
                        boolean valid = false;
                        
                        long todayLong = Long.parseLong(cacheInfo[2]);
                        
                        appendLog(todayLong + " " + cacheDate);
                        
                        // cacheDate must hold a numeric date code before this runs. Otherwise
                        // parseLong throws and the outer catch returns "" for the whole call.
                        // Entries whose date code is below cacheDate are never valid.
                        if (Long.parseLong(cacheInfo[2]) >= Long.parseLong(cacheDate) )
                        {
                            long todayCode = Long.parseLong(getTodayCode());
                            
                            appendLog(todayLong + " " + todayCode + " " + cacheLifeTime);
                            
                            if ((todayCode - todayLong)/(24*60*60) <= cacheLifeTime)
                            {
                                valid = true;
                            }
                        }
                        
                        appendLog("isValidCache " + valid);
                        
                        // With isTtsError set, an entry that fails the age checks is still used. A
                        // stale file is then returned in place of none.
                        if ( (valid == true) || (isTtsError == true) )
                        {
                            // A four-field entry names its own file. Otherwise the encoded entry
                            // string itself is the file name.
                            if (cacheInfo.length == 4)
                            {
                                filename = cacheInfo[3];
                            }
                            else
                            {
                                filename = soundCaches[i];
                            }
                            
                            String filepath = directory + File.separator + "sound" + File.separator + filename + ".wav";
                            
                            File soundFile = new File(filepath);
                            
                            // The .wav file is preferred over .mp3. A file of zero length counts
                            // as absent.
                            if ( (soundFile.exists()) && (soundFile.length() > 0) )
                            {
                                appendLog("filepath " + filepath);
                                
                                filename += ".wav";
                                return filename;
                            }
                            else
                            {
                                filepath = directory + File.separator + "sound" + File.separator + filename + ".mp3";
                                
                                soundFile = new File(filepath);
                                
                                if ( (soundFile.exists()) && (soundFile.length() > 0) )
                                {
                                    appendLog("filepath " + filepath);
                                    filename += ".mp3";
                                    return filename;
                                }
                                else
                                {
                                    // When neither file exists, the loop goes on. A later entry
                                    // with the same query and language can still supply a file.
                                    filename = "";
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // This catch also covers parse errors from the date fields, so one malformed entry
            // hides all entries after it.
            appendLog(e);
        }
        
        return "";
    }
    
    
    /**
     * Builds the Base64 name for "query|lang|domain|tts". A null query throws inside the try and
     * yields "". Null values for the other arguments are joined in as the text "null".
     */
    public static String getSoundCacheName(String query, String lang, String domain, String tts)
    {
        String filename = "";
        
        try
        {
            // Line breaks are removed from the query so the name stays on one line. A '|' inside
            // the query is kept, and it shifts every field after it when the text is later split
            // on '|'.
            String text = query.replace("\r\n", "").replace("\n","") + "|" + lang + "|" + domain + "|" + tts;
            
            // Flag 0 is Base64.DEFAULT, which wraps output with line breaks. Those breaks are
            // stripped so the result can be used as one file name and one '|'-joined entry.
            filename = Base64.encodeToString(text.getBytes("UTF-8"), 0).replace("\r\n", "").replace("\n","");
        }
        catch (Exception e)
        {
        }
        
        return filename;
    }
}
