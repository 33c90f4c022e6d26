/*
 * Declares a fixed table of 339 public integer constants, one per name, with no methods and no
 * mutable state. The values form one unbroken run from 2131624736 to 2131625074, rising by exactly
 * one from each field to the next, so every value is distinct within the table. Field order
 * follows plain character-code order of the names: digits sort before the underscore, and the
 * underscore sorts before lowercase letters. Callers only read these values, and nothing has to be
 * called first, since every field is fixed by its own initializer.
 */
package com.fenrebex.personneltreasure;

/**
 * The class is final and holds only static constants, so it works as a namespace rather than an
 * object type: it cannot be extended, and an instance made through its implicit public constructor
 * would carry no state. Under Java rules each field is a compile-time constant, so any code that
 * reads one compiles the number into itself. Editing a value here changes such callers only after
 * they are recompiled.
 */
public final class R$string {
    
    /**
     * Start of the run. A field's value equals 2131624736 plus its zero-based position in the
     * table. For example, ihr360_app_setting_00049 sits at position 16, which gives 2131624736 +
     * 16 = 2131624752, the value its initializer holds further down.
     */
    public final static int ihr360_app_setting_00033=2131624736;
    
    public final static int ihr360_app_setting_00034=2131624737;
    
    public final static int ihr360_app_setting_00035=2131624738;
    
    public final static int ihr360_app_setting_00036=2131624739;
    
    public final static int ihr360_app_setting_00037=2131624740;
    
    public final static int ihr360_app_setting_00038=2131624741;
    
    public final static int ihr360_app_setting_00039=2131624742;
    
    public final static int ihr360_app_setting_00040=2131624743;
    
    public final static int ihr360_app_setting_00041=2131624744;
    
    public final static int ihr360_app_setting_00042=2131624745;
    
    public final static int ihr360_app_setting_00043=2131624746;
    
    public final static int ihr360_app_setting_00044=2131624747;
    
    public final static int ihr360_app_setting_00045=2131624748;
    
    public final static int ihr360_app_setting_00046=2131624749;
    
    public final static int ihr360_app_setting_00047=2131624750;
    
    public final static int ihr360_app_setting_00048=2131624751;
    
    public final static int ihr360_app_setting_00049=2131624752;
    
    /**
     * The account names follow ihr360_app_setting_00049 because the character '0' sorts before
     * 'a'. They take the next seven values, 2131624753 through 2131624759, with no gap after
     * 2131624752.
     */
    public final static int ihr360_app_setting_account_00001=2131624753;
    
    public final static int ihr360_app_setting_account_00002=2131624754;
    
    public final static int ihr360_app_setting_account_00003=2131624755;
    
    public final static int ihr360_app_setting_account_00004=2131624756;
    
    public final static int ihr360_app_setting_account_00005=2131624757;
    
    public final static int ihr360_app_setting_account_00006=2131624758;
    
    public final static int ihr360_app_setting_account_00007=2131624759;
    
    /**
     * Five company1 entries hold 2131624760 to 2131624764. They come before the company2 block
     * because '1' sorts before '2', and both blocks come before company_ because any digit sorts
     * before the underscore.
     */
    public final static int ihr360_app_setting_company1_00001=2131624760;
    
    public final static int ihr360_app_setting_company1_00002=2131624761;
    
    public final static int ihr360_app_setting_company1_00003=2131624762;
    
    public final static int ihr360_app_setting_company1_00004=2131624763;
    
    public final static int ihr360_app_setting_company1_00005=2131624764;
    
    /**
     * The company2 block is the largest run here, with 110 entries from 2131624765 to 2131624874.
     * Zero-padded five-digit suffixes keep text order equal to numeric order inside each block,
     * which is why the values climb in step with the suffix numbers.
     */
    public final static int ihr360_app_setting_company2_00001=2131624765;
    
    public final static int ihr360_app_setting_company2_00002=2131624766;
    
    public final static int ihr360_app_setting_company2_00003=2131624767;
    
    public final static int ihr360_app_setting_company2_00004=2131624768;
    
    public final static int ihr360_app_setting_company2_00005=2131624769;
    
    public final static int ihr360_app_setting_company2_00006=2131624770;
    
    public final static int ihr360_app_setting_company2_00007=2131624771;
    
    public final static int ihr360_app_setting_company2_00008=2131624772;
    
    public final static int ihr360_app_setting_company2_00009=2131624773;
    
    public final static int ihr360_app_setting_company2_00010=2131624774;
    
    public final static int ihr360_app_setting_company2_00011=2131624775;
    
    public final static int ihr360_app_setting_company2_00012=2131624776;
    
    public final static int ihr360_app_setting_company2_00013=2131624777;
    
    public final static int ihr360_app_setting_company2_00014=2131624778;
    
    public final static int ihr360_app_setting_company2_00015=2131624779;
    
    public final static int ihr360_app_setting_company2_00016=2131624780;
    
    public final static int ihr360_app_setting_company2_00017=2131624781;
    
    public final static int ihr360_app_setting_company2_00018=2131624782;
    
    public final static int ihr360_app_setting_company2_00019=2131624783;
    
    public final static int ihr360_app_setting_company2_00020=2131624784;
    
    public final static int ihr360_app_setting_company2_00021=2131624785;
    
    public final static int ihr360_app_setting_company2_00022=2131624786;
    
    public final static int ihr360_app_setting_company2_00023=2131624787;
    
    public final static int ihr360_app_setting_company2_00024=2131624788;
    
    public final static int ihr360_app_setting_company2_00025=2131624789;
    
    public final static int ihr360_app_setting_company2_00026=2131624790;
    
    public final static int ihr360_app_setting_company2_00027=2131624791;
    
    public final static int ihr360_app_setting_company2_00028=2131624792;
    
    public final static int ihr360_app_setting_company2_00029=2131624793;
    
    public final static int ihr360_app_setting_company2_00030=2131624794;
    
    public final static int ihr360_app_setting_company2_00031=2131624795;
    
    public final static int ihr360_app_setting_company2_00032=2131624796;
    
    public final static int ihr360_app_setting_company2_00033=2131624797;
    
    public final static int ihr360_app_setting_company2_00034=2131624798;
    
    public final static int ihr360_app_setting_company2_00035=2131624799;
    
    public final static int ihr360_app_setting_company2_00036=2131624800;
    
    public final static int ihr360_app_setting_company2_00037=2131624801;
    
    public final static int ihr360_app_setting_company2_00038=2131624802;
    
    public final static int ihr360_app_setting_company2_00039=2131624803;
    
    public final static int ihr360_app_setting_company2_00040=2131624804;
    
    public final static int ihr360_app_setting_company2_00041=2131624805;
    
    public final static int ihr360_app_setting_company2_00042=2131624806;
    
    public final static int ihr360_app_setting_company2_00043=2131624807;
    
    public final static int ihr360_app_setting_company2_00044=2131624808;
    
    public final static int ihr360_app_setting_company2_00045=2131624809;
    
    public final static int ihr360_app_setting_company2_00046=2131624810;
    
    public final static int ihr360_app_setting_company2_00047=2131624811;
    
    public final static int ihr360_app_setting_company2_00048=2131624812;
    
    /**
     * Midpoint check of the position formula: company2_00049 is at position 77, so its value is
     * 2131624736 + 77 = 2131624813.
     */
    public final static int ihr360_app_setting_company2_00049=2131624813;
    
    public final static int ihr360_app_setting_company2_00050=2131624814;
    
    public final static int ihr360_app_setting_company2_00051=2131624815;
    
    public final static int ihr360_app_setting_company2_00052=2131624816;
    
    public final static int ihr360_app_setting_company2_00053=2131624817;
    
    public final static int ihr360_app_setting_company2_00054=2131624818;
    
    public final static int ihr360_app_setting_company2_00055=2131624819;
    
    public final static int ihr360_app_setting_company2_00056=2131624820;
    
    public final static int ihr360_app_setting_company2_00057=2131624821;
    
    public final static int ihr360_app_setting_company2_00058=2131624822;
    
    public final static int ihr360_app_setting_company2_00059=2131624823;
    
    public final static int ihr360_app_setting_company2_00060=2131624824;
    
    public final static int ihr360_app_setting_company2_00061=2131624825;
    
    public final static int ihr360_app_setting_company2_00062=2131624826;
    
    public final static int ihr360_app_setting_company2_00063=2131624827;
    
    public final static int ihr360_app_setting_company2_00064=2131624828;
    
    public final static int ihr360_app_setting_company2_00065=2131624829;
    
    public final static int ihr360_app_setting_company2_00066=2131624830;
    
    public final static int ihr360_app_setting_company2_00067=2131624831;
    
    public final static int ihr360_app_setting_company2_00068=2131624832;
    
    public final static int ihr360_app_setting_company2_00069=2131624833;
    
    public final static int ihr360_app_setting_company2_00070=2131624834;
    
    public final static int ihr360_app_setting_company2_00071=2131624835;
    
    public final static int ihr360_app_setting_company2_00072=2131624836;
    
    public final static int ihr360_app_setting_company2_00073=2131624837;
    
    public final static int ihr360_app_setting_company2_00074=2131624838;
    
    public final static int ihr360_app_setting_company2_00075=2131624839;
    
    public final static int ihr360_app_setting_company2_00076=2131624840;
    
    public final static int ihr360_app_setting_company2_00077=2131624841;
    
    public final static int ihr360_app_setting_company2_00078=2131624842;
    
    public final static int ihr360_app_setting_company2_00079=2131624843;
    
    public final static int ihr360_app_setting_company2_00080=2131624844;
    
    public final static int ihr360_app_setting_company2_00081=2131624845;
    
    public final static int ihr360_app_setting_company2_00082=2131624846;
    
    public final static int ihr360_app_setting_company2_00083=2131624847;
    
    public final static int ihr360_app_setting_company2_00084=2131624848;
    
    public final static int ihr360_app_setting_company2_00085=2131624849;
    
    public final static int ihr360_app_setting_company2_00086=2131624850;
    
    public final static int ihr360_app_setting_company2_00087=2131624851;
    
    public final static int ihr360_app_setting_company2_00088=2131624852;
    
    public final static int ihr360_app_setting_company2_00089=2131624853;
    
    public final static int ihr360_app_setting_company2_00090=2131624854;
    
    public final static int ihr360_app_setting_company2_00091=2131624855;
    
    public final static int ihr360_app_setting_company2_00092=2131624856;
    
    public final static int ihr360_app_setting_company2_00093=2131624857;
    
    public final static int ihr360_app_setting_company2_00094=2131624858;
    
    public final static int ihr360_app_setting_company2_00095=2131624859;
    
    public final static int ihr360_app_setting_company2_00096=2131624860;
    
    public final static int ihr360_app_setting_company2_00097=2131624861;
    
    public final static int ihr360_app_setting_company2_00098=2131624862;
    
    public final static int ihr360_app_setting_company2_00099=2131624863;
    
    /**
     * Worked case of the padding rule: 00099 and 00100 first differ at their third character,
     * where '0' sorts before '1'. So 00099 takes 2131624863 and 00100 takes the next value,
     * 2131624864. Without the padding, a suffix of 100 would sort ahead of 99 and break this
     * pairing.
     */
    public final static int ihr360_app_setting_company2_00100=2131624864;
    
    public final static int ihr360_app_setting_company2_00101=2131624865;
    
    public final static int ihr360_app_setting_company2_00102=2131624866;
    
    public final static int ihr360_app_setting_company2_00103=2131624867;
    
    public final static int ihr360_app_setting_company2_00104=2131624868;
    
    public final static int ihr360_app_setting_company2_00105=2131624869;
    
    public final static int ihr360_app_setting_company2_00106=2131624870;
    
    public final static int ihr360_app_setting_company2_00107=2131624871;
    
    public final static int ihr360_app_setting_company2_00108=2131624872;
    
    public final static int ihr360_app_setting_company2_00109=2131624873;
    
    public final static int ihr360_app_setting_company2_00110=2131624874;
    
    /**
     * company_ follows all of company2 because the underscore sorts after every digit. Its 19
     * entries continue directly at 2131624875 and end at 2131624893, one below the first lan
     * value.
     */
    public final static int ihr360_app_setting_company_00001=2131624875;
    
    public final static int ihr360_app_setting_company_00002=2131624876;
    
    public final static int ihr360_app_setting_company_00003=2131624877;
    
    public final static int ihr360_app_setting_company_00004=2131624878;
    
    public final static int ihr360_app_setting_company_00005=2131624879;
    
    public final static int ihr360_app_setting_company_00006=2131624880;
    
    public final static int ihr360_app_setting_company_00007=2131624881;
    
    public final static int ihr360_app_setting_company_00008=2131624882;
    
    public final static int ihr360_app_setting_company_00009=2131624883;
    
    public final static int ihr360_app_setting_company_00010=2131624884;
    
    public final static int ihr360_app_setting_company_00011=2131624885;
    
    public final static int ihr360_app_setting_company_00012=2131624886;
    
    public final static int ihr360_app_setting_company_00013=2131624887;
    
    public final static int ihr360_app_setting_company_00014=2131624888;
    
    public final static int ihr360_app_setting_company_00015=2131624889;
    
    public final static int ihr360_app_setting_company_00016=2131624890;
    
    public final static int ihr360_app_setting_company_00017=2131624891;
    
    public final static int ihr360_app_setting_company_00018=2131624892;
    
    public final static int ihr360_app_setting_company_00019=2131624893;
    
    /**
     * The two lan entries, 2131624894 and 2131624895, sit between company_ and remind in plain
     * letter order: c, then l, then r.
     */
    public final static int ihr360_app_setting_lan_00001=2131624894;
    
    public final static int ihr360_app_setting_lan_00002=2131624895;
    
    /**
     * Six remind entries hold 2131624896 through 2131624901. The next value, 2131624902, opens the
     * safe1 block.
     */
    public final static int ihr360_app_setting_remind_00001=2131624896;
    
    public final static int ihr360_app_setting_remind_00002=2131624897;
    
    public final static int ihr360_app_setting_remind_00003=2131624898;
    
    public final static int ihr360_app_setting_remind_00004=2131624899;
    
    public final static int ihr360_app_setting_remind_00005=2131624900;
    
    public final static int ihr360_app_setting_remind_00006=2131624901;
    
    /**
     * The safe groups run safe1 through safe6 and then safe_, again because digits sort before the
     * underscore. safe1 has nine entries, 2131624902 to 2131624910.
     */
    public final static int ihr360_app_setting_safe1_00001=2131624902;
    
    public final static int ihr360_app_setting_safe1_00002=2131624903;
    
    public final static int ihr360_app_setting_safe1_00003=2131624904;
    
    public final static int ihr360_app_setting_safe1_00004=2131624905;
    
    public final static int ihr360_app_setting_safe1_00005=2131624906;
    
    public final static int ihr360_app_setting_safe1_00006=2131624907;
    
    public final static int ihr360_app_setting_safe1_00007=2131624908;
    
    public final static int ihr360_app_setting_safe1_00008=2131624909;
    
    public final static int ihr360_app_setting_safe1_00009=2131624910;
    
    /**
     * safe2 has seven entries, 2131624911 to 2131624917.
     */
    public final static int ihr360_app_setting_safe2_00001=2131624911;
    
    public final static int ihr360_app_setting_safe2_00002=2131624912;
    
    public final static int ihr360_app_setting_safe2_00003=2131624913;
    
    public final static int ihr360_app_setting_safe2_00004=2131624914;
    
    public final static int ihr360_app_setting_safe2_00005=2131624915;
    
    public final static int ihr360_app_setting_safe2_00006=2131624916;
    
    public final static int ihr360_app_setting_safe2_00007=2131624917;
    
    /**
     * safe3 has five entries, 2131624918 to 2131624922.
     */
    public final static int ihr360_app_setting_safe3_00001=2131624918;
    
    public final static int ihr360_app_setting_safe3_00002=2131624919;
    
    public final static int ihr360_app_setting_safe3_00003=2131624920;
    
    public final static int ihr360_app_setting_safe3_00004=2131624921;
    
    public final static int ihr360_app_setting_safe3_00005=2131624922;
    
    /**
     * safe4 has thirteen entries, 2131624923 to 2131624935. Only safe6 and safe_ are larger, with
     * seventeen each.
     */
    public final static int ihr360_app_setting_safe4_00001=2131624923;
    
    public final static int ihr360_app_setting_safe4_00002=2131624924;
    
    public final static int ihr360_app_setting_safe4_00003=2131624925;
    
    public final static int ihr360_app_setting_safe4_00004=2131624926;
    
    public final static int ihr360_app_setting_safe4_00005=2131624927;
    
    public final static int ihr360_app_setting_safe4_00006=2131624928;
    
    public final static int ihr360_app_setting_safe4_00007=2131624929;
    
    public final static int ihr360_app_setting_safe4_00008=2131624930;
    
    public final static int ihr360_app_setting_safe4_00009=2131624931;
    
    public final static int ihr360_app_setting_safe4_00010=2131624932;
    
    public final static int ihr360_app_setting_safe4_00011=2131624933;
    
    public final static int ihr360_app_setting_safe4_00012=2131624934;
    
    public final static int ihr360_app_setting_safe4_00013=2131624935;
    
    /**
     * safe5 has four entries, 2131624936 to 2131624939.
     */
    public final static int ihr360_app_setting_safe5_00001=2131624936;
    
    public final static int ihr360_app_setting_safe5_00002=2131624937;
    
    public final static int ihr360_app_setting_safe5_00003=2131624938;
    
    public final static int ihr360_app_setting_safe5_00004=2131624939;
    
    /**
     * safe6 has seventeen entries, 2131624940 to 2131624956. Its last entry, 00017, is followed
     * directly by safe_ at 2131624957.
     */
    public final static int ihr360_app_setting_safe6_00001=2131624940;
    
    public final static int ihr360_app_setting_safe6_00002=2131624941;
    
    public final static int ihr360_app_setting_safe6_00003=2131624942;
    
    public final static int ihr360_app_setting_safe6_00004=2131624943;
    
    public final static int ihr360_app_setting_safe6_00005=2131624944;
    
    public final static int ihr360_app_setting_safe6_00006=2131624945;
    
    public final static int ihr360_app_setting_safe6_00007=2131624946;
    
    public final static int ihr360_app_setting_safe6_00008=2131624947;
    
    public final static int ihr360_app_setting_safe6_00009=2131624948;
    
    public final static int ihr360_app_setting_safe6_00010=2131624949;
    
    public final static int ihr360_app_setting_safe6_00011=2131624950;
    
    public final static int ihr360_app_setting_safe6_00012=2131624951;
    
    public final static int ihr360_app_setting_safe6_00013=2131624952;
    
    public final static int ihr360_app_setting_safe6_00014=2131624953;
    
    public final static int ihr360_app_setting_safe6_00015=2131624954;
    
    public final static int ihr360_app_setting_safe6_00016=2131624955;
    
    public final static int ihr360_app_setting_safe6_00017=2131624956;
    
    /**
     * safe_ also has seventeen entries, 2131624957 to 2131624973. It shares suffix numbers with
     * safe6 without any clash, because the full names differ and each name takes its own value.
     */
    public final static int ihr360_app_setting_safe_00001=2131624957;
    
    public final static int ihr360_app_setting_safe_00002=2131624958;
    
    public final static int ihr360_app_setting_safe_00003=2131624959;
    
    public final static int ihr360_app_setting_safe_00004=2131624960;
    
    public final static int ihr360_app_setting_safe_00005=2131624961;
    
    public final static int ihr360_app_setting_safe_00006=2131624962;
    
    public final static int ihr360_app_setting_safe_00007=2131624963;
    
    public final static int ihr360_app_setting_safe_00008=2131624964;
    
    public final static int ihr360_app_setting_safe_00009=2131624965;
    
    public final static int ihr360_app_setting_safe_00010=2131624966;
    
    public final static int ihr360_app_setting_safe_00011=2131624967;
    
    public final static int ihr360_app_setting_safe_00012=2131624968;
    
    public final static int ihr360_app_setting_safe_00013=2131624969;
    
    public final static int ihr360_app_setting_safe_00014=2131624970;
    
    public final static int ihr360_app_setting_safe_00015=2131624971;
    
    public final static int ihr360_app_setting_safe_00016=2131624972;
    
    public final static int ihr360_app_setting_safe_00017=2131624973;
    
    /**
     * salary comes after every safe name because 'f' sorts before 'l' at the third letter. Its 19
     * entries hold 2131624974 to 2131624992.
     */
    public final static int ihr360_app_setting_salary_00001=2131624974;
    
    public final static int ihr360_app_setting_salary_00002=2131624975;
    
    public final static int ihr360_app_setting_salary_00003=2131624976;
    
    public final static int ihr360_app_setting_salary_00004=2131624977;
    
    public final static int ihr360_app_setting_salary_00005=2131624978;
    
    public final static int ihr360_app_setting_salary_00006=2131624979;
    
    public final static int ihr360_app_setting_salary_00007=2131624980;
    
    public final static int ihr360_app_setting_salary_00008=2131624981;
    
    public final static int ihr360_app_setting_salary_00009=2131624982;
    
    public final static int ihr360_app_setting_salary_00010=2131624983;
    
    public final static int ihr360_app_setting_salary_00011=2131624984;
    
    public final static int ihr360_app_setting_salary_00012=2131624985;
    
    public final static int ihr360_app_setting_salary_00013=2131624986;
    
    public final static int ihr360_app_setting_salary_00014=2131624987;
    
    public final static int ihr360_app_setting_salary_00015=2131624988;
    
    public final static int ihr360_app_setting_salary_00016=2131624989;
    
    public final static int ihr360_app_setting_salary_00017=2131624990;
    
    public final static int ihr360_app_setting_salary_00018=2131624991;
    
    public final static int ihr360_app_setting_salary_00019=2131624992;
    
    public final static int ihr360_app_todo_00001=2131624993;
    
    public final static int ihr360_app_todo_00002=2131624994;
    
    public final static int ihr360_app_todo_00003=2131624995;
    
    public final static int ihr360_app_todo_00004=2131624996;
    
    public final static int ihr360_app_todo_00005=2131624997;
    
    public final static int ihr360_app_todo_00006=2131624998;
    
    public final static int ihr360_app_todo_00007=2131624999;
    
    /**
     * Here the values pass 2131625000. Nothing in the table treats that number specially; this
     * field is simply at position 264.
     */
    public final static int ihr360_app_todo_00008=2131625000;
    
    public final static int ihr360_app_todo_00009=2131625001;
    
    public final static int ihr360_app_todo_00010=2131625002;
    
    public final static int ihr360_app_todo_00011=2131625003;
    
    public final static int ihr360_app_todo_00012=2131625004;
    
    public final static int ihr360_app_todo_00013=2131625005;
    
    public final static int ihr360_app_todo_00014=2131625006;
    
    public final static int ihr360_app_todo_00015=2131625007;
    
    public final static int ihr360_app_todo_00016=2131625008;
    
    public final static int ihr360_app_todo_00017=2131625009;
    
    public final static int ihr360_app_todo_00018=2131625010;
    
    public final static int ihr360_app_todo_00019=2131625011;
    
    public final static int ihr360_app_todo_00020=2131625012;
    
    public final static int ihr360_app_todo_00021=2131625013;
    
    public final static int ihr360_app_todo_00022=2131625014;
    
    public final static int ihr360_app_todo_00023=2131625015;
    
    public final static int ihr360_app_todo_00024=2131625016;
    
    public final static int ihr360_app_todo_00025=2131625017;
    
    public final static int ihr360_app_todo_00026=2131625018;
    
    public final static int ihr360_app_todo_00027=2131625019;
    
    public final static int ihr360_app_todo_00028=2131625020;
    
    public final static int ihr360_app_todo_00029=2131625021;
    
    public final static int ihr360_app_todo_00030=2131625022;
    
    public final static int ihr360_app_todo_00031=2131625023;
    
    public final static int ihr360_app_todo_00032=2131625024;
    
    public final static int ihr_agreement=2131625025;
    
    public final static int ihr_i_welcome=2131625026;
    
    public final static int ihr_privacy=2131625027;
    
    /**
     * image_code follows ihr_privacy because 'h' sorts before 'm' at the second letter. The imme_
     * names follow image_code because 'a' sorts before 'm' at the third letter.
     */
    public final static int image_code=2131625028;
    
    public final static int imme_join=2131625029;
    
    public final static int imme_login=2131625030;
    
    public final static int imme_register=2131625031;
    
    /**
     * input_new_password_again_request comes before input_new_password_request because, after the
     * shared prefix, 'a' sorts before 'r'. The two take 2131625032 and 2131625033.
     */
    public final static int input_new_password_again_request=2131625032;
    
    public final static int input_new_password_request=2131625033;
    
    public final static int input_nick_name=2131625034;
    
    public final static int input_staff_no=2131625035;
    
    /**
     * internet follows the input names because 'p' sorts before 't' at the third letter, and it
     * takes 2131625036.
     */
    public final static int internet=2131625036;
    
    public final static int invalidate_number=2131625037;
    
    public final static int is_switching_enterprises=2131625038;
    
    /**
     * japanese sits between is_switching_enterprises and join_new_company because 'i' sorts before
     * 'j', and 'a' sorts before 'o' at the second letter. Its value is 2131625039.
     */
    public final static int japanese=2131625039;
    
    public final static int join_new_company=2131625040;
    
    public final static int join_other=2131625041;
    
    public final static int kick_logout=2131625042;
    
    public final static int kpi_result=2131625043;
    
    public final static int kpi_time=2131625044;
    
    public final static int kpi_weight=2131625045;
    
    /**
     * kpi_weight_empty comes directly after kpi_weight because a name that is a prefix of another
     * sorts first. The pair holds 2131625045 and 2131625046.
     */
    public final static int kpi_weight_empty=2131625046;
    
    public final static int leave_content=2131625047;
    
    public final static int length_is=2131625048;
    
    public final static int link_email=2131625049;
    
    public final static int link_man=2131625050;
    
    /**
     * load_end and load_failed come before loading because the underscore sorts before 'i'. The
     * three names hold 2131625051 to 2131625053.
     */
    public final static int load_end=2131625051;
    
    public final static int load_failed=2131625052;
    
    public final static int loading=2131625053;
    
    public final static int login_error=2131625054;
    
    public final static int login_failed=2131625055;
    
    public final static int login_password=2131625056;
    
    public final static int login_succ=2131625057;
    
    /**
     * longing_please_wait follows the login names because 'i' sorts before 'n' at the fourth
     * letter, and it takes 2131625058.
     */
    public final static int longing_please_wait=2131625058;
    
    public final static int look_detail=2131625059;
    
    public final static int make_all_read=2131625060;
    
    /**
     * manangergroup comes before manufacturing because 'a' sorts before 'u' at the fourth letter.
     * Their values are 2131625061 and 2131625062.
     */
    public final static int manangergroup=2131625061;
    
    public final static int manufacturing=2131625062;
    
    public final static int market_mobile=2131625063;
    
    public final static int medical_treatment=2131625064;
    
    public final static int message=2131625065;
    
    /**
     * message_status and message_type follow message by the same prefix rule as kpi_weight_empty.
     * Between themselves, 's' sorts before 't'.
     */
    public final static int message_status=2131625066;
    
    public final static int message_type=2131625067;
    
    public final static int mining=2131625068;
    
    /**
     * mob_app_key and mob_app_secret hold only the integers 2131625069 and 2131625070; the text
     * they name is not stored in this class.
     */
    public final static int mob_app_key=2131625069;
    
    public final static int mob_app_secret=2131625070;
    
    /**
     * The mobcommon names come after the mob_app ones because the underscore sorts before 'c'. The
     * four dialog entries take 2131625071 through 2131625074.
     */
    public final static int mobcommon_authorize_dialog_accept=2131625071;
    
    public final static int mobcommon_authorize_dialog_content=2131625072;
    
    public final static int mobcommon_authorize_dialog_reject=2131625073;
    
    /**
     * 2131625074 is the highest value in the table, so a field added without disturbing the run
     * would take 2131625075. Reusing any value from 2131624736 upward would make two names share
     * one number.
     */
    public final static int mobcommon_authorize_dialog_title=2131625074;
    
}
