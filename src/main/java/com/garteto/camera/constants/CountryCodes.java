/*
 * Holds a fixed table of countries and offers lookups over it. Each entry is keyed by a short
 * lowercase code and carries a name string resource and an international dial code. The static
 * initializer fills the shared map once, when the class is first used, and after that every method
 * only reads it. getCountry finds an entry by key, and getCountryByDialCode finds one by exact
 * dial-code match, with the earliest inserted entry winning. getCountryNames builds localized
 * display strings and getAllCountries copies the entries into a list; both walk the same order, so
 * position i in either result refers to the same country.
 */
package com.garteto.camera.constants;

import android.content.Context;

import com.telroto.cloudcamera.china.R;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static-only holder whose state lives in the private map below. The map is filled by the static
 * block, never handed out, and never written after class initialization, so every caller sees the
 * same table.
 */
public final class CountryCodes {

    /**
     * String - Key is country code, CountryInfo - Value holds country name resource id, country dial codes.
     */
    private static final Map<String, CountryInfo> countries = new LinkedTreeMap<String, CountryInfo>();

    static {
        // Gson's LinkedTreeMap iterates in insertion order, not key order, so the order of
        // these puts is the order seen by getCountryNames, getAllCountries and the first-match
        // scan in getCountryByDialCode. Reordering lines changes what users see and which entry
        // wins a shared dial code. Putting the same key twice keeps only the later value.
        countries.put("ao", new CountryInfo(R.string.country_ao, "ao", "+244"));
        // Dial codes are written as '+' followed by digits only, with no spaces or dashes, because
        // getCountryByDialCode compares whole strings; an entry written as "+ 93" would never be
        // found by a lookup of "93". Each put passes the same code both as the map key and as the
        // second constructor argument.
        countries.put("af", new CountryInfo(R.string.country_af, "af", "+93"));
        countries.put("al", new CountryInfo(R.string.country_al, "al", "+355"));
        countries.put("dz", new CountryInfo(R.string.country_dz, "dz", "+213"));
        countries.put("ad", new CountryInfo(R.string.country_ad, "ad", "+376"));
        // Matching is exact, so a lookup of "1" does not hit this "+1264" entry, and a lookup of
        // "1264" does not hit the "+1" entries; only "1264" or "+1264" returns this one.
        countries.put("ai", new CountryInfo(R.string.country_ai, "ai", "+1264"));
        countries.put("ag", new CountryInfo(R.string.country_ag, "ag", "+1268"));
        countries.put("ar", new CountryInfo(R.string.country_ar, "ar", "+54"));
        countries.put("am", new CountryInfo(R.string.country_am, "am", "+374"));
        countries.put("sh", new CountryInfo(R.string.country_sh, "sh", "+290"));
        countries.put("au", new CountryInfo(R.string.country_au, "au", "+61"));
        countries.put("at", new CountryInfo(R.string.country_at, "at", "+43"));
        countries.put("az", new CountryInfo(R.string.country_az, "az", "+994"));
        countries.put("bs", new CountryInfo(R.string.country_bs, "bs", "+1242"));
        countries.put("bh", new CountryInfo(R.string.country_bh, "bh", "+973"));
        countries.put("bd", new CountryInfo(R.string.country_bd, "bd", "+880"));
        countries.put("bb", new CountryInfo(R.string.country_bb, "bb", "+1246"));
        countries.put("by", new CountryInfo(R.string.country_by, "by", "+375"));
        countries.put("be", new CountryInfo(R.string.country_be, "be", "+32"));
        countries.put("bz", new CountryInfo(R.string.country_bz, "bz", "+501"));
        countries.put("dy", new CountryInfo(R.string.country_dy, "dy", "+229"));
        countries.put("bm", new CountryInfo(R.string.country_bm, "bm", "+1441"));
        countries.put("bo", new CountryInfo(R.string.country_bo, "bo", "+591"));
        countries.put("bw", new CountryInfo(R.string.country_bw, "bw", "+267"));
        countries.put("br", new CountryInfo(R.string.country_br, "br", "+55"));
        countries.put("bn", new CountryInfo(R.string.country_bn, "bn", "+673"));
        countries.put("bg", new CountryInfo(R.string.country_bg, "bg", "+359"));
        countries.put("bf", new CountryInfo(R.string.country_bf, "bf", "+226"));
        countries.put("bu", new CountryInfo(R.string.country_bu, "bu", "+95"));
        countries.put("bi", new CountryInfo(R.string.country_bi, "bi", "+257"));
        countries.put("cm", new CountryInfo(R.string.country_cm, "cm", "+237"));
        // Shares "+1" with "us" further down. Because this entry is inserted first,
        // getCountryByDialCode("1") returns it and never "us".
        countries.put("ca", new CountryInfo(R.string.country_ca, "ca", "+1"));
        countries.put("ky", new CountryInfo(R.string.country_ky, "ky", "+1345"));
        countries.put("cf", new CountryInfo(R.string.country_cf, "cf", "+236"));
        countries.put("td", new CountryInfo(R.string.country_td, "td", "+235"));
        countries.put("cl", new CountryInfo(R.string.country_cl, "cl", "+56"));
        countries.put("cn", new CountryInfo(R.string.country_cn, "cn", "+86"));
        countries.put("co", new CountryInfo(R.string.country_co, "co", "+57"));
        countries.put("cg", new CountryInfo(R.string.country_cg, "cg", "+242"));
        countries.put("ck", new CountryInfo(R.string.country_ck, "ck", "+682"));
        countries.put("cr", new CountryInfo(R.string.country_cr, "cr", "+506"));
        countries.put("cu", new CountryInfo(R.string.country_cu, "cu", "+53"));
        countries.put("cy", new CountryInfo(R.string.country_cy, "cy", "+357"));
        countries.put("cz", new CountryInfo(R.string.country_cz, "cz", "+420"));
        countries.put("dk", new CountryInfo(R.string.country_dk, "dk", "+45"));
        countries.put("dj", new CountryInfo(R.string.country_dj, "dj", "+253"));
        // No other entry uses "+1809", so getCountryByDialCode("1809") returns this "do" entry.
        countries.put("do", new CountryInfo(R.string.country_do, "do", "+1809"));
        countries.put("ec", new CountryInfo(R.string.country_ec, "ec", "+593"));
        countries.put("eg", new CountryInfo(R.string.country_eg, "eg", "+20"));
        countries.put("sv", new CountryInfo(R.string.country_sv, "sv", "+503"));
        countries.put("ew", new CountryInfo(R.string.country_ew, "ew", "+372"));
        countries.put("et", new CountryInfo(R.string.country_et, "et", "+251"));
        countries.put("fj", new CountryInfo(R.string.country_fj, "fj", "+679"));
        countries.put("fi", new CountryInfo(R.string.country_fi, "fi", "+358"));
        countries.put("fr", new CountryInfo(R.string.country_fr, "fr", "+33"));
        countries.put("gf", new CountryInfo(R.string.country_gf, "gf", "+594"));
        countries.put("ga", new CountryInfo(R.string.country_ga, "ga", "+241"));
        countries.put("gm", new CountryInfo(R.string.country_gm, "gm", "+220"));
        countries.put("ge", new CountryInfo(R.string.country_ge, "ge", "+995"));
        countries.put("de", new CountryInfo(R.string.country_de, "de", "+49"));
        // "+233" is used by this entry alone, so a dial-code lookup of "233" returns
        // this entry.
        countries.put("gh", new CountryInfo(R.string.country_gh, "gh", "+233"));
        countries.put("gi", new CountryInfo(R.string.country_gi, "gi", "+350"));
        countries.put("gr", new CountryInfo(R.string.country_gr, "gr", "+30"));
        // "+1809" is used by "tt" further down, not by this entry, so a dial-code lookup of
        // "1809" returns that entry.
        countries.put("gd", new CountryInfo(R.string.country_gd, "gd", "+1473"));
        countries.put("gu", new CountryInfo(R.string.country_gu, "gu", "+1671"));
        countries.put("gt", new CountryInfo(R.string.country_gt, "gt", "+502"));
        countries.put("gn", new CountryInfo(R.string.country_gn, "gn", "+224"));
        countries.put("gy", new CountryInfo(R.string.country_gy, "gy", "+592"));
        countries.put("ht", new CountryInfo(R.string.country_ht, "ht", "+509"));
        countries.put("hn", new CountryInfo(R.string.country_hn, "hn", "+504"));
        countries.put("hk", new CountryInfo(R.string.country_hk, "hk", "+852"));
        countries.put("hu", new CountryInfo(R.string.country_hu, "hu", "+36"));
        countries.put("is", new CountryInfo(R.string.country_is, "is", "+354"));
        countries.put("in", new CountryInfo(R.string.country_in, "in", "+91"));
        countries.put("id", new CountryInfo(R.string.country_id, "id", "+62"));
        countries.put("ir", new CountryInfo(R.string.country_ir, "ir", "+98"));
        countries.put("iq", new CountryInfo(R.string.country_iq, "iq", "+964"));
        countries.put("ie", new CountryInfo(R.string.country_ie, "ie", "+353"));
        countries.put("il", new CountryInfo(R.string.country_il, "il", "+972"));
        countries.put("it", new CountryInfo(R.string.country_it, "it", "+39"));
        countries.put("ci", new CountryInfo(R.string.country_ci, "ci", "+225"));
        countries.put("jm", new CountryInfo(R.string.country_jm, "jm", "+1876"));
        countries.put("jp", new CountryInfo(R.string.country_jp, "jp", "+81"));
        countries.put("jo", new CountryInfo(R.string.country_jo, "jo", "+962"));
        countries.put("kh", new CountryInfo(R.string.country_kh, "kh", "+855"));
        // Shares "+7" with "ru" further down. Because this entry is inserted earlier, a dial-code
        // lookup of "7" or "+7" resolves here.
        countries.put("kz", new CountryInfo(R.string.country_kz, "kz", "+7"));
        countries.put("ke", new CountryInfo(R.string.country_ke, "ke", "+254"));
        countries.put("kr", new CountryInfo(R.string.country_kr, "kr", "+82"));
        countries.put("kw", new CountryInfo(R.string.country_kw, "kw", "+965"));
        countries.put("kg", new CountryInfo(R.string.country_kg, "kg", "+996"));
        countries.put("la", new CountryInfo(R.string.country_la, "la", "+856"));
        countries.put("lv", new CountryInfo(R.string.country_lv, "lv", "+371"));
        countries.put("lb", new CountryInfo(R.string.country_lb, "lb", "+961"));
        countries.put("ls", new CountryInfo(R.string.country_ls, "ls", "+266"));
        countries.put("lr", new CountryInfo(R.string.country_lr, "lr", "+231"));
        countries.put("ly", new CountryInfo(R.string.country_ly, "ly", "+218"));
        countries.put("li", new CountryInfo(R.string.country_li, "li", "+423"));
        countries.put("lt", new CountryInfo(R.string.country_lt, "lt", "+370"));
        countries.put("lu", new CountryInfo(R.string.country_lu, "lu", "+352"));
        countries.put("mo", new CountryInfo(R.string.country_mo, "mo", "+853"));
        countries.put("mg", new CountryInfo(R.string.country_mg, "mg", "+261"));
        countries.put("mw", new CountryInfo(R.string.country_mw, "mw", "+265"));
        countries.put("my", new CountryInfo(R.string.country_my, "my", "+60"));
        countries.put("mv", new CountryInfo(R.string.country_mv, "mv", "+960"));
        countries.put("ml", new CountryInfo(R.string.country_ml, "ml", "+223"));
        countries.put("mt", new CountryInfo(R.string.country_mt, "mt", "+356"));
        countries.put("mp", new CountryInfo(R.string.country_mp, "mp", "+1670"));
        countries.put("mq", new CountryInfo(R.string.country_mq, "mq", "+596"));
        countries.put("mu", new CountryInfo(R.string.country_mu, "mu", "+230"));
        countries.put("mx", new CountryInfo(R.string.country_mx, "mx", "+52"));
        countries.put("md", new CountryInfo(R.string.country_md, "md", "+373"));
        countries.put("mc", new CountryInfo(R.string.country_mc, "mc", "+377"));
        countries.put("mn", new CountryInfo(R.string.country_mn, "mn", "+976"));
        countries.put("ms", new CountryInfo(R.string.country_ms, "ms", "+1664"));
        countries.put("ma", new CountryInfo(R.string.country_ma, "ma", "+212"));
        countries.put("mz", new CountryInfo(R.string.country_mz, "mz", "+258"));
        countries.put("na", new CountryInfo(R.string.country_na, "na", "+264"));
        countries.put("nr", new CountryInfo(R.string.country_nr, "nr", "+674"));
        countries.put("np", new CountryInfo(R.string.country_np, "np", "+977"));
        countries.put("an", new CountryInfo(R.string.country_an, "an", "+599"));
        countries.put("nl", new CountryInfo(R.string.country_nl, "nl", "+31"));
        countries.put("nz", new CountryInfo(R.string.country_nz, "nz", "+64"));
        countries.put("ni", new CountryInfo(R.string.country_ni, "ni", "+505"));
        countries.put("ne", new CountryInfo(R.string.country_ne, "ne", "+227"));
        countries.put("ng", new CountryInfo(R.string.country_ng, "ng", "+234"));
        countries.put("kp", new CountryInfo(R.string.country_kp, "kp", "+850"));
        countries.put("no", new CountryInfo(R.string.country_no, "no", "+47"));
        countries.put("om", new CountryInfo(R.string.country_om, "om", "+968"));
        countries.put("pk", new CountryInfo(R.string.country_pk, "pk", "+92"));
        countries.put("pa", new CountryInfo(R.string.country_pa, "pa", "+507"));
        countries.put("pg", new CountryInfo(R.string.country_pg, "pg", "+675"));
        countries.put("py", new CountryInfo(R.string.country_py, "py", "+595"));
        countries.put("pe", new CountryInfo(R.string.country_pe, "pe", "+51"));
        countries.put("ph", new CountryInfo(R.string.country_ph, "ph", "+63"));
        countries.put("pl", new CountryInfo(R.string.country_pl, "pl", "+48"));
        countries.put("pf", new CountryInfo(R.string.country_pf, "pf", "+689"));
        countries.put("pt", new CountryInfo(R.string.country_pt, "pt", "+351"));
        countries.put("pr", new CountryInfo(R.string.country_pr, "pr", "+1787"));
        countries.put("qa", new CountryInfo(R.string.country_qa, "qa", "+974"));
        countries.put("re", new CountryInfo(R.string.country_re, "re", "+262"));
        countries.put("ro", new CountryInfo(R.string.country_ro, "ro", "+40"));
        // getCountryByDialCode can never return this entry, because "kz" has the same "+7" and
        // comes first in iteration order. getCountry("ru") still finds it by key.
        countries.put("ru", new CountryInfo(R.string.country_ru, "ru", "+7"));
        countries.put("lc", new CountryInfo(R.string.country_lc, "lc", "+1758"));
        countries.put("as", new CountryInfo(R.string.country_as, "as", "+1684"));
        countries.put("ws", new CountryInfo(R.string.country_ws, "ws", "+685"));
        countries.put("sm", new CountryInfo(R.string.country_sm, "sm", "+378"));
        countries.put("st", new CountryInfo(R.string.country_st, "st", "+239"));
        countries.put("sa", new CountryInfo(R.string.country_sa, "sa", "+966"));
        countries.put("sn", new CountryInfo(R.string.country_sn, "sn", "+221"));
        countries.put("sc", new CountryInfo(R.string.country_sc, "sc", "+248"));
        countries.put("sl", new CountryInfo(R.string.country_sl, "sl", "+232"));
        countries.put("sg", new CountryInfo(R.string.country_sg, "sg", "+65"));
        countries.put("sk", new CountryInfo(R.string.country_sk, "sk", "+421"));
        countries.put("si", new CountryInfo(R.string.country_si, "si", "+386"));
        countries.put("sb", new CountryInfo(R.string.country_sb, "sb", "+677"));
        countries.put("so", new CountryInfo(R.string.country_so, "so", "+252"));
        countries.put("za", new CountryInfo(R.string.country_za, "za", "+27"));
        countries.put("es", new CountryInfo(R.string.country_es, "es", "+34"));
        countries.put("lk", new CountryInfo(R.string.country_lk, "lk", "+94"));
        countries.put("vc", new CountryInfo(R.string.country_vc, "vc", "+1784"));
        countries.put("sd", new CountryInfo(R.string.country_sd, "sd", "+249"));
        countries.put("sr", new CountryInfo(R.string.country_sr, "sr", "+597"));
        countries.put("sz", new CountryInfo(R.string.country_sz, "sz", "+268"));
        countries.put("se", new CountryInfo(R.string.country_se, "se", "+46"));
        countries.put("ch", new CountryInfo(R.string.country_ch, "ch", "+41"));
        countries.put("sy", new CountryInfo(R.string.country_sy, "sy", "+963"));
        countries.put("tw", new CountryInfo(R.string.country_tw, "tw", "+886"));
        countries.put("tj", new CountryInfo(R.string.country_tj, "tj", "+992"));
        countries.put("tz", new CountryInfo(R.string.country_tz, "tz", "+255"));
        countries.put("th", new CountryInfo(R.string.country_th, "th", "+66"));
        countries.put("tg", new CountryInfo(R.string.country_tg, "tg", "+228"));
        countries.put("to", new CountryInfo(R.string.country_to, "to", "+676"));
        countries.put("tt", new CountryInfo(R.string.country_tt, "tt", "+1868"));
        countries.put("tn", new CountryInfo(R.string.country_tn, "tn", "+216"));
        countries.put("tr", new CountryInfo(R.string.country_tr, "tr", "+90"));
        countries.put("tm", new CountryInfo(R.string.country_tm, "tm", "+993"));
        countries.put("ug", new CountryInfo(R.string.country_ug, "ug", "+256"));
        countries.put("ua", new CountryInfo(R.string.country_ua, "ua", "+380"));
        countries.put("ae", new CountryInfo(R.string.country_ae, "ae", "+971"));
        countries.put("uk", new CountryInfo(R.string.country_uk, "uk", "+44"));
        // As with "ru", the earlier "ca" wins every "+1" dial-code lookup, so this entry is
        // reachable only through getCountry("us").
        countries.put("us", new CountryInfo(R.string.country_us, "us", "+1"));
        countries.put("uy", new CountryInfo(R.string.country_uy, "uy", "+598"));
        countries.put("uz", new CountryInfo(R.string.country_uz, "uz", "+998"));
        countries.put("ue", new CountryInfo(R.string.country_ue, "ue", "+58"));
        countries.put("vn", new CountryInfo(R.string.country_vn, "vn", "+84"));
        countries.put("ye", new CountryInfo(R.string.country_ye, "ye", "+967"));
        countries.put("yu", new CountryInfo(R.string.country_yu, "yu", "+381"));
        countries.put("zw", new CountryInfo(R.string.country_zw, "zw", "+263"));
        countries.put("zr", new CountryInfo(R.string.country_zr, "zr", "+243"));
        // This is the last insert, so it is the final element of both getCountryNames and
        // getAllCountries. An entry appended after it would follow it in both results.
        countries.put("zm", new CountryInfo(R.string.country_zm, "zm", "+260"));
    }

    /**
     * Plain map lookup by the lowercase key used in the puts above. Keys compare as Strings, so
     * matching is case-sensitive: "US" finds nothing. Any key not in the table returns null.
     */
    public static CountryInfo getCountry(String key) {
        return countries.get(key);
    }

    /**
     * Scans every entry in order and compares its stored dial code for full equality with the
     * input, after making sure the input starts with '+'. It returns null when nothing matches.
     * The argument must not be null, because startsWith on a null reference throws
     * NullPointerException.
     */
    public static CountryInfo getCountryByDialCode(String code) {
        // Input is accepted with or without the leading '+'; for example, "86" becomes "+86" and
        // then matches "cn". An empty string becomes "+", which matches no entry, so the result is
        // null.
        if (!code.startsWith("+")) {
            code = new String("+" + code);
        }
        // Stays null unless the loop finds a match, and that null is what callers receive for an
        // unknown code.
        CountryInfo info = null;
        // Iteration follows insertion order, which decides the winner when two entries share a
        // dial code.
        for (Map.Entry<String, CountryInfo> entry : countries.entrySet()) {
            CountryInfo i = entry.getValue();
            // Compares the whole string with equals, so "+1" does not match "+1264" even though it
            // is a prefix of it. Every entry in the table supplies a non-null literal, so this
            // call cannot fail on the stored side.
            if (i.dialCode.equals(code)) {
                info = i;
                // Leaving at the first hit is what makes the earlier entry win. For "+1", the loop
                // reaches "ca" before "us" and exits.
                break;
            }
        }
        return info;
    }

    /**
     * Builds one display string per entry, in table order. Each name resource is resolved through
     * the given context, so the text follows that context's current locale.
     */
    public static String[] getCountryNames(Context context) {
        Set<Map.Entry<String, CountryInfo>> set = countries.entrySet();
        // The array is sized from the entry set, so every slot gets filled. The map never changes
        // after class initialization, so the count cannot shift while the loop runs.
        String[] nameList = new String[set.size()];
        int index = 0;
        for (Map.Entry<String, CountryInfo> entry : set) {
            CountryInfo info = entry.getValue();
            // The name and dial code are joined with no separator. If country_ca resolves to
            // "Canada", that slot holds "Canada+1", and the '+' that starts each dial code is the
            // only boundary between the two parts.
            nameList[index] = context.getString(info.nameResId) + info.dialCode;
            index++;
        }
        // Index 0 holds the "ao" entry and the last index holds "zm", matching getAllCountries
        // position for position.
        return nameList;
    }

    /**
     * Returns a new ArrayList on each call, in insertion order, so callers can sort it or remove
     * from it without touching the shared table.
     */
    public static List<CountryInfo> getAllCountries() {
        // The list holds the same CountryInfo instances as the map. If those objects can be
        // modified, a change made through this list shows up in every later lookup.
        return new ArrayList<CountryInfo>(countries.values());
    }
}
