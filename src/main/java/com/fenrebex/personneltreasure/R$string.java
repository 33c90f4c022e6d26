/*
 * Maps each string key name to a fixed int, with one public static final int per key and no
 * methods, so other code can name a text entry by a constant instead of a bare number. All 354
 * values share the upper half 0x7f0e and rise by exactly one from 0x7f0e01be to 0x7f0e031f, with
 * no gaps and no repeats, in the same order as the names sort. Every field is a compile-time
 * constant, so classes that use one copy its number into their own bytecode when they are
 * compiled. A changed value therefore only reaches classes that are recompiled against this one.
 */
package com.fenrebex.personneltreasure;

/**
 * This file is an excerpt of the generated string-resource constants class. It holds a
 * contiguous run of resource identifiers, covering the apply, apps, home, login, me,
 * public and setting groups.
 */
public final class R$string {
	/**
	 * The apply run starts here with suffix 00002, not 00001, and its four constants hold
	 * 0x7f0e01be through 0x7f0e01c1. In decimal the first value is 2131624382, which is 127 ×
	 * 16777216 + 14 × 65536 + 446. The top byte, 0x7f, is below 0x80, so every value in the class
	 * is a positive int and orders the same whether it is compared as signed or unsigned. The
	 * suffix is only part of the name and is not an offset; this first entry already shows that,
	 * since suffix 2 does not sit two steps from any start value.
	 */
	public static final int  ihr360_app_apply_00002                = 0x7f0e01be;
	public static final int  ihr360_app_apply_00003                = 0x7f0e01bf;
	public static final int  ihr360_app_apply_00004                = 0x7f0e01c0;
	public static final int  ihr360_app_apply_00005                = 0x7f0e01c1;
	/**
	 * The apps run holds four constants, 0x7f0e01c2 to 0x7f0e01c5, and starts one past the last
	 * apply value, 0x7f0e01c1. Nothing in the numbers marks where one group ends and the next
	 * begins; only the name prefix separates them. If a value typed by hand matched a neighbour,
	 * two different names would compare equal under ==, and the language would give no warning.
	 */
	public static final int  ihr360_app_apps_00001                 = 0x7f0e01c2;
	public static final int  ihr360_app_apps_00002                 = 0x7f0e01c3;
	public static final int  ihr360_app_apps_00003                 = 0x7f0e01c4;
	public static final int  ihr360_app_apps_00004                 = 0x7f0e01c5;
	/**
	 * The plain home run is the largest group before login, with 48 constants from 0x7f0e01c6 to
	 * 0x7f0e01f5. Inside this run the value for suffix n is 0x7f0e01c6 + (n − 1). For example,
	 * home_00010 gives 0x01c6 + 9 = 0x01cf, and home_00048 gives 0x01c6 + 47 = 0x01f5, which
	 * matches the last field before home_face.
	 */
	public static final int  ihr360_app_home_00001                 = 0x7f0e01c6;
	public static final int  ihr360_app_home_00002                 = 0x7f0e01c7;
	public static final int  ihr360_app_home_00003                 = 0x7f0e01c8;
	public static final int  ihr360_app_home_00004                 = 0x7f0e01c9;
	public static final int  ihr360_app_home_00005                 = 0x7f0e01ca;
	public static final int  ihr360_app_home_00006                 = 0x7f0e01cb;
	public static final int  ihr360_app_home_00007                 = 0x7f0e01cc;
	public static final int  ihr360_app_home_00008                 = 0x7f0e01cd;
	public static final int  ihr360_app_home_00009                 = 0x7f0e01ce;
	public static final int  ihr360_app_home_00010                 = 0x7f0e01cf;
	public static final int  ihr360_app_home_00011                 = 0x7f0e01d0;
	public static final int  ihr360_app_home_00012                 = 0x7f0e01d1;
	public static final int  ihr360_app_home_00013                 = 0x7f0e01d2;
	public static final int  ihr360_app_home_00014                 = 0x7f0e01d3;
	public static final int  ihr360_app_home_00015                 = 0x7f0e01d4;
	public static final int  ihr360_app_home_00016                 = 0x7f0e01d5;
	public static final int  ihr360_app_home_00017                 = 0x7f0e01d6;
	public static final int  ihr360_app_home_00018                 = 0x7f0e01d7;
	public static final int  ihr360_app_home_00019                 = 0x7f0e01d8;
	public static final int  ihr360_app_home_00020                 = 0x7f0e01d9;
	public static final int  ihr360_app_home_00021                 = 0x7f0e01da;
	public static final int  ihr360_app_home_00022                 = 0x7f0e01db;
	public static final int  ihr360_app_home_00023                 = 0x7f0e01dc;
	public static final int  ihr360_app_home_00024                 = 0x7f0e01dd;
	/**
	 * These fields are constant variables, so a switch in another class may use them as case
	 * labels. If two of them held the same value, such a switch would fail to compile with a
	 * duplicate label. The strictly rising values in this class rule that out. Here home_00025 is
	 * 0x01c6 + 24 = 0x01de, which is consistent with the rule given at the start of this run.
	 */
	public static final int  ihr360_app_home_00025                 = 0x7f0e01de;
	public static final int  ihr360_app_home_00026                 = 0x7f0e01df;
	public static final int  ihr360_app_home_00027                 = 0x7f0e01e0;
	public static final int  ihr360_app_home_00028                 = 0x7f0e01e1;
	public static final int  ihr360_app_home_00029                 = 0x7f0e01e2;
	public static final int  ihr360_app_home_00030                 = 0x7f0e01e3;
	public static final int  ihr360_app_home_00031                 = 0x7f0e01e4;
	public static final int  ihr360_app_home_00032                 = 0x7f0e01e5;
	public static final int  ihr360_app_home_00033                 = 0x7f0e01e6;
	public static final int  ihr360_app_home_00034                 = 0x7f0e01e7;
	public static final int  ihr360_app_home_00035                 = 0x7f0e01e8;
	public static final int  ihr360_app_home_00036                 = 0x7f0e01e9;
	public static final int  ihr360_app_home_00037                 = 0x7f0e01ea;
	public static final int  ihr360_app_home_00038                 = 0x7f0e01eb;
	public static final int  ihr360_app_home_00039                 = 0x7f0e01ec;
	public static final int  ihr360_app_home_00040                 = 0x7f0e01ed;
	public static final int  ihr360_app_home_00041                 = 0x7f0e01ee;
	public static final int  ihr360_app_home_00042                 = 0x7f0e01ef;
	public static final int  ihr360_app_home_00043                 = 0x7f0e01f0;
	public static final int  ihr360_app_home_00044                 = 0x7f0e01f1;
	public static final int  ihr360_app_home_00045                 = 0x7f0e01f2;
	public static final int  ihr360_app_home_00046                 = 0x7f0e01f3;
	public static final int  ihr360_app_home_00047                 = 0x7f0e01f4;
	public static final int  ihr360_app_home_00048                 = 0x7f0e01f5;
	/**
	 * home_face comes after all 48 plain home entries, not mixed in with them, because a name with
	 * a digit after home_ sorts before one with a letter after it. That same ordering puts hourly
	 * and sign after face. This run holds 19 constants, from 0x7f0e01f6 to 0x7f0e0208, and
	 * home_face_00001 is exactly one past home_00048.
	 */
	public static final int  ihr360_app_home_face_00001            = 0x7f0e01f6;
	public static final int  ihr360_app_home_face_00002            = 0x7f0e01f7;
	public static final int  ihr360_app_home_face_00003            = 0x7f0e01f8;
	public static final int  ihr360_app_home_face_00004            = 0x7f0e01f9;
	public static final int  ihr360_app_home_face_00005            = 0x7f0e01fa;
	public static final int  ihr360_app_home_face_00006            = 0x7f0e01fb;
	public static final int  ihr360_app_home_face_00007            = 0x7f0e01fc;
	public static final int  ihr360_app_home_face_00008            = 0x7f0e01fd;
	public static final int  ihr360_app_home_face_00009            = 0x7f0e01fe;
	public static final int  ihr360_app_home_face_00010            = 0x7f0e01ff;
	/**
	 * home_face_00010 ends at 0x7f0e01ff, and home_face_00011 carries into 0x7f0e0200. The step is
	 * still exactly one. Each value is a whole int, and no byte of it is handled on its own
	 * anywhere in this class, so crossing the 0xff boundary has no special meaning here.
	 */
	public static final int  ihr360_app_home_face_00011            = 0x7f0e0200;
	public static final int  ihr360_app_home_face_00012            = 0x7f0e0201;
	public static final int  ihr360_app_home_face_00013            = 0x7f0e0202;
	public static final int  ihr360_app_home_face_00014            = 0x7f0e0203;
	public static final int  ihr360_app_home_face_00015            = 0x7f0e0204;
	public static final int  ihr360_app_home_face_00016            = 0x7f0e0205;
	public static final int  ihr360_app_home_face_00017            = 0x7f0e0206;
	public static final int  ihr360_app_home_face_00018            = 0x7f0e0207;
	public static final int  ihr360_app_home_face_00019            = 0x7f0e0208;
	/**
	 * The hourly run holds 22 constants, from 0x7f0e0209 to 0x7f0e021e. Its first value follows
	 * home_face_00019 at 0x0208. For suffix n the value is 0x0209 + (n − 1); for example,
	 * hourly_00022 is 0x0209 + 21 = 0x021e.
	 */
	public static final int  ihr360_app_home_hourly_00001          = 0x7f0e0209;
	public static final int  ihr360_app_home_hourly_00002          = 0x7f0e020a;
	public static final int  ihr360_app_home_hourly_00003          = 0x7f0e020b;
	public static final int  ihr360_app_home_hourly_00004          = 0x7f0e020c;
	public static final int  ihr360_app_home_hourly_00005          = 0x7f0e020d;
	public static final int  ihr360_app_home_hourly_00006          = 0x7f0e020e;
	public static final int  ihr360_app_home_hourly_00007          = 0x7f0e020f;
	public static final int  ihr360_app_home_hourly_00008          = 0x7f0e0210;
	public static final int  ihr360_app_home_hourly_00009          = 0x7f0e0211;
	public static final int  ihr360_app_home_hourly_00010          = 0x7f0e0212;
	public static final int  ihr360_app_home_hourly_00011          = 0x7f0e0213;
	public static final int  ihr360_app_home_hourly_00012          = 0x7f0e0214;
	public static final int  ihr360_app_home_hourly_00013          = 0x7f0e0215;
	public static final int  ihr360_app_home_hourly_00014          = 0x7f0e0216;
	public static final int  ihr360_app_home_hourly_00015          = 0x7f0e0217;
	public static final int  ihr360_app_home_hourly_00016          = 0x7f0e0218;
	public static final int  ihr360_app_home_hourly_00017          = 0x7f0e0219;
	public static final int  ihr360_app_home_hourly_00018          = 0x7f0e021a;
	public static final int  ihr360_app_home_hourly_00019          = 0x7f0e021b;
	public static final int  ihr360_app_home_hourly_00020          = 0x7f0e021c;
	public static final int  ihr360_app_home_hourly_00021          = 0x7f0e021d;
	public static final int  ihr360_app_home_hourly_00022          = 0x7f0e021e;
	/**
	 * The sign run holds 46 constants, from 0x7f0e021f to 0x7f0e024c. It is the largest of the
	 * three named sub-runs under home. Together, plain home, face, hourly and sign cover 48 + 19 +
	 * 22 + 46 = 135 values, and 0x024c − 0x01c6 + 1 = 0x87 = 135 confirms that the whole home
	 * family is one unbroken block.
	 */
	public static final int  ihr360_app_home_sign_00001            = 0x7f0e021f;
	public static final int  ihr360_app_home_sign_00002            = 0x7f0e0220;
	public static final int  ihr360_app_home_sign_00003            = 0x7f0e0221;
	public static final int  ihr360_app_home_sign_00004            = 0x7f0e0222;
	public static final int  ihr360_app_home_sign_00005            = 0x7f0e0223;
	public static final int  ihr360_app_home_sign_00006            = 0x7f0e0224;
	public static final int  ihr360_app_home_sign_00007            = 0x7f0e0225;
	public static final int  ihr360_app_home_sign_00008            = 0x7f0e0226;
	public static final int  ihr360_app_home_sign_00009            = 0x7f0e0227;
	public static final int  ihr360_app_home_sign_00010            = 0x7f0e0228;
	public static final int  ihr360_app_home_sign_00011            = 0x7f0e0229;
	public static final int  ihr360_app_home_sign_00012            = 0x7f0e022a;
	public static final int  ihr360_app_home_sign_00013            = 0x7f0e022b;
	public static final int  ihr360_app_home_sign_00014            = 0x7f0e022c;
	public static final int  ihr360_app_home_sign_00015            = 0x7f0e022d;
	public static final int  ihr360_app_home_sign_00016            = 0x7f0e022e;
	public static final int  ihr360_app_home_sign_00017            = 0x7f0e022f;
	public static final int  ihr360_app_home_sign_00018            = 0x7f0e0230;
	public static final int  ihr360_app_home_sign_00019            = 0x7f0e0231;
	public static final int  ihr360_app_home_sign_00020            = 0x7f0e0232;
	public static final int  ihr360_app_home_sign_00021            = 0x7f0e0233;
	/**
	 * Inside sign the rule is again start plus suffix minus one. For example, sign_00022 is 0x021f
	 * + 21 = 0x0234, which matches the field below. Reading a value from its field stays the only
	 * reliable method, because the rule holds only inside one run.
	 */
	public static final int  ihr360_app_home_sign_00022            = 0x7f0e0234;
	public static final int  ihr360_app_home_sign_00023            = 0x7f0e0235;
	public static final int  ihr360_app_home_sign_00024            = 0x7f0e0236;
	public static final int  ihr360_app_home_sign_00025            = 0x7f0e0237;
	public static final int  ihr360_app_home_sign_00026            = 0x7f0e0238;
	public static final int  ihr360_app_home_sign_00027            = 0x7f0e0239;
	public static final int  ihr360_app_home_sign_00028            = 0x7f0e023a;
	public static final int  ihr360_app_home_sign_00029            = 0x7f0e023b;
	public static final int  ihr360_app_home_sign_00030            = 0x7f0e023c;
	public static final int  ihr360_app_home_sign_00031            = 0x7f0e023d;
	public static final int  ihr360_app_home_sign_00032            = 0x7f0e023e;
	public static final int  ihr360_app_home_sign_00033            = 0x7f0e023f;
	public static final int  ihr360_app_home_sign_00034            = 0x7f0e0240;
	public static final int  ihr360_app_home_sign_00035            = 0x7f0e0241;
	public static final int  ihr360_app_home_sign_00036            = 0x7f0e0242;
	public static final int  ihr360_app_home_sign_00037            = 0x7f0e0243;
	public static final int  ihr360_app_home_sign_00038            = 0x7f0e0244;
	public static final int  ihr360_app_home_sign_00039            = 0x7f0e0245;
	public static final int  ihr360_app_home_sign_00040            = 0x7f0e0246;
	public static final int  ihr360_app_home_sign_00041            = 0x7f0e0247;
	public static final int  ihr360_app_home_sign_00042            = 0x7f0e0248;
	public static final int  ihr360_app_home_sign_00043            = 0x7f0e0249;
	public static final int  ihr360_app_home_sign_00044            = 0x7f0e024a;
	public static final int  ihr360_app_home_sign_00045            = 0x7f0e024b;
	public static final int  ihr360_app_home_sign_00046            = 0x7f0e024c;
	/**
	 * The login run holds 61 constants, from 0x7f0e024d to 0x7f0e0289, which makes it the second
	 * largest run in the class after public. It starts one past the last sign value, 0x024c. For
	 * example, login_00020 is 0x024d + 19 = 0x0260.
	 */
	public static final int  ihr360_app_login_00001                = 0x7f0e024d;
	public static final int  ihr360_app_login_00002                = 0x7f0e024e;
	public static final int  ihr360_app_login_00003                = 0x7f0e024f;
	public static final int  ihr360_app_login_00004                = 0x7f0e0250;
	public static final int  ihr360_app_login_00005                = 0x7f0e0251;
	public static final int  ihr360_app_login_00006                = 0x7f0e0252;
	public static final int  ihr360_app_login_00007                = 0x7f0e0253;
	public static final int  ihr360_app_login_00008                = 0x7f0e0254;
	public static final int  ihr360_app_login_00009                = 0x7f0e0255;
	public static final int  ihr360_app_login_00010                = 0x7f0e0256;
	public static final int  ihr360_app_login_00011                = 0x7f0e0257;
	public static final int  ihr360_app_login_00012                = 0x7f0e0258;
	public static final int  ihr360_app_login_00013                = 0x7f0e0259;
	public static final int  ihr360_app_login_00014                = 0x7f0e025a;
	public static final int  ihr360_app_login_00015                = 0x7f0e025b;
	public static final int  ihr360_app_login_00016                = 0x7f0e025c;
	public static final int  ihr360_app_login_00017                = 0x7f0e025d;
	public static final int  ihr360_app_login_00018                = 0x7f0e025e;
	public static final int  ihr360_app_login_00019                = 0x7f0e025f;
	public static final int  ihr360_app_login_00020                = 0x7f0e0260;
	public static final int  ihr360_app_login_00021                = 0x7f0e0261;
	public static final int  ihr360_app_login_00022                = 0x7f0e0262;
	public static final int  ihr360_app_login_00023                = 0x7f0e0263;
	public static final int  ihr360_app_login_00024                = 0x7f0e0264;
	public static final int  ihr360_app_login_00025                = 0x7f0e0265;
	public static final int  ihr360_app_login_00026                = 0x7f0e0266;
	public static final int  ihr360_app_login_00027                = 0x7f0e0267;
	public static final int  ihr360_app_login_00028                = 0x7f0e0268;
	public static final int  ihr360_app_login_00029                = 0x7f0e0269;
	public static final int  ihr360_app_login_00030                = 0x7f0e026a;
	public static final int  ihr360_app_login_00031                = 0x7f0e026b;
	public static final int  ihr360_app_login_00032                = 0x7f0e026c;
	public static final int  ihr360_app_login_00033                = 0x7f0e026d;
	public static final int  ihr360_app_login_00034                = 0x7f0e026e;
	public static final int  ihr360_app_login_00035                = 0x7f0e026f;
	public static final int  ihr360_app_login_00036                = 0x7f0e0270;
	public static final int  ihr360_app_login_00037                = 0x7f0e0271;
	public static final int  ihr360_app_login_00038                = 0x7f0e0272;
	public static final int  ihr360_app_login_00039                = 0x7f0e0273;
	public static final int  ihr360_app_login_00040                = 0x7f0e0274;
	/**
	 * login_00042 is 0x024d + 41 = 0x0276. The run closes with login_00061 at 0x024d + 60 =
	 * 0x0289, and the me run then continues at 0x028a.
	 */
	public static final int  ihr360_app_login_00041                = 0x7f0e0275;
	public static final int  ihr360_app_login_00042                = 0x7f0e0276;
	public static final int  ihr360_app_login_00043                = 0x7f0e0277;
	public static final int  ihr360_app_login_00044                = 0x7f0e0278;
	public static final int  ihr360_app_login_00045                = 0x7f0e0279;
	public static final int  ihr360_app_login_00046                = 0x7f0e027a;
	public static final int  ihr360_app_login_00047                = 0x7f0e027b;
	public static final int  ihr360_app_login_00048                = 0x7f0e027c;
	public static final int  ihr360_app_login_00049                = 0x7f0e027d;
	public static final int  ihr360_app_login_00050                = 0x7f0e027e;
	public static final int  ihr360_app_login_00051                = 0x7f0e027f;
	public static final int  ihr360_app_login_00052                = 0x7f0e0280;
	public static final int  ihr360_app_login_00053                = 0x7f0e0281;
	public static final int  ihr360_app_login_00054                = 0x7f0e0282;
	public static final int  ihr360_app_login_00055                = 0x7f0e0283;
	public static final int  ihr360_app_login_00056                = 0x7f0e0284;
	public static final int  ihr360_app_login_00057                = 0x7f0e0285;
	public static final int  ihr360_app_login_00058                = 0x7f0e0286;
	public static final int  ihr360_app_login_00059                = 0x7f0e0287;
	public static final int  ihr360_app_login_00060                = 0x7f0e0288;
	public static final int  ihr360_app_login_00061                = 0x7f0e0289;
	/**
	 * The me run holds 15 constants, from 0x7f0e028a to 0x7f0e0298. Its feedback sub-run follows
	 * rather than mixing in, for the same sorting reason as with home: a digit after me_ sorts
	 * before the letter in me_feedback.
	 */
	public static final int  ihr360_app_me_00001                   = 0x7f0e028a;
	public static final int  ihr360_app_me_00002                   = 0x7f0e028b;
	public static final int  ihr360_app_me_00003                   = 0x7f0e028c;
	public static final int  ihr360_app_me_00004                   = 0x7f0e028d;
	public static final int  ihr360_app_me_00005                   = 0x7f0e028e;
	public static final int  ihr360_app_me_00006                   = 0x7f0e028f;
	public static final int  ihr360_app_me_00007                   = 0x7f0e0290;
	public static final int  ihr360_app_me_00008                   = 0x7f0e0291;
	public static final int  ihr360_app_me_00009                   = 0x7f0e0292;
	public static final int  ihr360_app_me_00010                   = 0x7f0e0293;
	public static final int  ihr360_app_me_00011                   = 0x7f0e0294;
	public static final int  ihr360_app_me_00012                   = 0x7f0e0295;
	public static final int  ihr360_app_me_00013                   = 0x7f0e0296;
	public static final int  ihr360_app_me_00014                   = 0x7f0e0297;
	public static final int  ihr360_app_me_00015                   = 0x7f0e0298;
	/**
	 * me_feedback holds five constants, from 0x7f0e0299 to 0x7f0e029d. With the 15 plain me
	 * entries this makes 20 values, and 0x029d − 0x028a + 1 = 20 checks that count.
	 */
	public static final int  ihr360_app_me_feedback_00001          = 0x7f0e0299;
	public static final int  ihr360_app_me_feedback_00002          = 0x7f0e029a;
	public static final int  ihr360_app_me_feedback_00003          = 0x7f0e029b;
	public static final int  ihr360_app_me_feedback_00004          = 0x7f0e029c;
	public static final int  ihr360_app_me_feedback_00005          = 0x7f0e029d;
	/**
	 * For suffixes 00001 to 00096, the public run maps to 0x7f0e029e through 0x7f0e02fd, with the
	 * value equal to 0x029e + (n − 1). For example, public_00050 is 0x029e + 49 = 0x02cf, and
	 * public_00096 is 0x029e + 95 = 0x02fd.
	 */
	public static final int  ihr360_app_public_00001               = 0x7f0e029e;
	public static final int  ihr360_app_public_00002               = 0x7f0e029f;
	public static final int  ihr360_app_public_00003               = 0x7f0e02a0;
	public static final int  ihr360_app_public_00004               = 0x7f0e02a1;
	public static final int  ihr360_app_public_00005               = 0x7f0e02a2;
	public static final int  ihr360_app_public_00006               = 0x7f0e02a3;
	public static final int  ihr360_app_public_00007               = 0x7f0e02a4;
	public static final int  ihr360_app_public_00008               = 0x7f0e02a5;
	public static final int  ihr360_app_public_00009               = 0x7f0e02a6;
	public static final int  ihr360_app_public_00010               = 0x7f0e02a7;
	public static final int  ihr360_app_public_00011               = 0x7f0e02a8;
	public static final int  ihr360_app_public_00012               = 0x7f0e02a9;
	public static final int  ihr360_app_public_00013               = 0x7f0e02aa;
	public static final int  ihr360_app_public_00014               = 0x7f0e02ab;
	public static final int  ihr360_app_public_00015               = 0x7f0e02ac;
	public static final int  ihr360_app_public_00016               = 0x7f0e02ad;
	public static final int  ihr360_app_public_00017               = 0x7f0e02ae;
	public static final int  ihr360_app_public_00018               = 0x7f0e02af;
	public static final int  ihr360_app_public_00019               = 0x7f0e02b0;
	public static final int  ihr360_app_public_00020               = 0x7f0e02b1;
	public static final int  ihr360_app_public_00021               = 0x7f0e02b2;
	public static final int  ihr360_app_public_00022               = 0x7f0e02b3;
	public static final int  ihr360_app_public_00023               = 0x7f0e02b4;
	public static final int  ihr360_app_public_00024               = 0x7f0e02b5;
	public static final int  ihr360_app_public_00025               = 0x7f0e02b6;
	public static final int  ihr360_app_public_00026               = 0x7f0e02b7;
	public static final int  ihr360_app_public_00027               = 0x7f0e02b8;
	public static final int  ihr360_app_public_00028               = 0x7f0e02b9;
	public static final int  ihr360_app_public_00029               = 0x7f0e02ba;
	public static final int  ihr360_app_public_00030               = 0x7f0e02bb;
	public static final int  ihr360_app_public_00031               = 0x7f0e02bc;
	public static final int  ihr360_app_public_00032               = 0x7f0e02bd;
	public static final int  ihr360_app_public_00033               = 0x7f0e02be;
	public static final int  ihr360_app_public_00034               = 0x7f0e02bf;
	public static final int  ihr360_app_public_00035               = 0x7f0e02c0;
	public static final int  ihr360_app_public_00036               = 0x7f0e02c1;
	public static final int  ihr360_app_public_00037               = 0x7f0e02c2;
	public static final int  ihr360_app_public_00038               = 0x7f0e02c3;
	public static final int  ihr360_app_public_00039               = 0x7f0e02c4;
	public static final int  ihr360_app_public_00040               = 0x7f0e02c5;
	public static final int  ihr360_app_public_00041               = 0x7f0e02c6;
	public static final int  ihr360_app_public_00042               = 0x7f0e02c7;
	public static final int  ihr360_app_public_00043               = 0x7f0e02c8;
	public static final int  ihr360_app_public_00044               = 0x7f0e02c9;
	public static final int  ihr360_app_public_00045               = 0x7f0e02ca;
	public static final int  ihr360_app_public_00046               = 0x7f0e02cb;
	public static final int  ihr360_app_public_00047               = 0x7f0e02cc;
	public static final int  ihr360_app_public_00048               = 0x7f0e02cd;
	public static final int  ihr360_app_public_00049               = 0x7f0e02ce;
	/**
	 * This entry sits in the middle of the public run. Its value, 0x7f0e02cf, is 2131623936 + 719
	 * in decimal.
	 */
	public static final int  ihr360_app_public_00050               = 0x7f0e02cf;
	public static final int  ihr360_app_public_00051               = 0x7f0e02d0;
	public static final int  ihr360_app_public_00052               = 0x7f0e02d1;
	public static final int  ihr360_app_public_00053               = 0x7f0e02d2;
	public static final int  ihr360_app_public_00054               = 0x7f0e02d3;
	public static final int  ihr360_app_public_00055               = 0x7f0e02d4;
	public static final int  ihr360_app_public_00056               = 0x7f0e02d5;
	public static final int  ihr360_app_public_00057               = 0x7f0e02d6;
	public static final int  ihr360_app_public_00058               = 0x7f0e02d7;
	public static final int  ihr360_app_public_00059               = 0x7f0e02d8;
	public static final int  ihr360_app_public_00060               = 0x7f0e02d9;
	public static final int  ihr360_app_public_00061               = 0x7f0e02da;
	public static final int  ihr360_app_public_00062               = 0x7f0e02db;
	public static final int  ihr360_app_public_00063               = 0x7f0e02dc;
	public static final int  ihr360_app_public_00064               = 0x7f0e02dd;
	public static final int  ihr360_app_public_00065               = 0x7f0e02de;
	public static final int  ihr360_app_public_00066               = 0x7f0e02df;
	public static final int  ihr360_app_public_00067               = 0x7f0e02e0;
	public static final int  ihr360_app_public_00068               = 0x7f0e02e1;
	public static final int  ihr360_app_public_00069               = 0x7f0e02e2;
	public static final int  ihr360_app_public_00070               = 0x7f0e02e3;
	public static final int  ihr360_app_public_00071               = 0x7f0e02e4;
	public static final int  ihr360_app_public_00072               = 0x7f0e02e5;
	public static final int  ihr360_app_public_00073               = 0x7f0e02e6;
	public static final int  ihr360_app_public_00074               = 0x7f0e02e7;
	public static final int  ihr360_app_public_00075               = 0x7f0e02e8;
	public static final int  ihr360_app_public_00076               = 0x7f0e02e9;
	public static final int  ihr360_app_public_00077               = 0x7f0e02ea;
	public static final int  ihr360_app_public_00078               = 0x7f0e02eb;
	public static final int  ihr360_app_public_00079               = 0x7f0e02ec;
	public static final int  ihr360_app_public_00080               = 0x7f0e02ed;
	public static final int  ihr360_app_public_00081               = 0x7f0e02ee;
	public static final int  ihr360_app_public_00082               = 0x7f0e02ef;
	public static final int  ihr360_app_public_00083               = 0x7f0e02f0;
	public static final int  ihr360_app_public_00084               = 0x7f0e02f1;
	public static final int  ihr360_app_public_00085               = 0x7f0e02f2;
	public static final int  ihr360_app_public_00086               = 0x7f0e02f3;
	public static final int  ihr360_app_public_00087               = 0x7f0e02f4;
	public static final int  ihr360_app_public_00088               = 0x7f0e02f5;
	public static final int  ihr360_app_public_00089               = 0x7f0e02f6;
	public static final int  ihr360_app_public_00090               = 0x7f0e02f7;
	public static final int  ihr360_app_public_00091               = 0x7f0e02f8;
	public static final int  ihr360_app_public_00092               = 0x7f0e02f9;
	public static final int  ihr360_app_public_00093               = 0x7f0e02fa;
	public static final int  ihr360_app_public_00094               = 0x7f0e02fb;
	public static final int  ihr360_app_public_00095               = 0x7f0e02fc;
	public static final int  ihr360_app_public_00096               = 0x7f0e02fd;
	/**
	 * After public_00096 the suffix jumps to 00195, but the value only moves from 0x7f0e02fd to
	 * 0x7f0e02fe. The start-plus-suffix rule breaks here. Applied to public_00195 it would give
	 * 0x029e + 194 = 0x0360, and no field in this class holds that value. The value must be read
	 * from the field itself, never worked out from the suffix.
	 */
	public static final int  ihr360_app_public_00195               = 0x7f0e02fe;
	/**
	 * public_00196 is 0x7f0e02ff, one past public_00195. Within this pair of fields, suffix and
	 * value step together again. The next field, setting_00001, carries into 0x7f0e0300.
	 */
	public static final int  ihr360_app_public_00196               = 0x7f0e02ff;
	/**
	 * The setting run holds 32 constants, from 0x7f0e0300 to 0x7f0e031f. For suffix n the value is
	 * 0x0300 + (n − 1); for example, setting_00017 is 0x0310. Across the whole class, 0x031f −
	 * 0x01be + 1 = 354, which matches the number of fields declared.
	 */
	public static final int  ihr360_app_setting_00001              = 0x7f0e0300;
	public static final int  ihr360_app_setting_00002              = 0x7f0e0301;
	public static final int  ihr360_app_setting_00003              = 0x7f0e0302;
	public static final int  ihr360_app_setting_00004              = 0x7f0e0303;
	public static final int  ihr360_app_setting_00005              = 0x7f0e0304;
	public static final int  ihr360_app_setting_00006              = 0x7f0e0305;
	public static final int  ihr360_app_setting_00007              = 0x7f0e0306;
	public static final int  ihr360_app_setting_00008              = 0x7f0e0307;
	public static final int  ihr360_app_setting_00009              = 0x7f0e0308;
	public static final int  ihr360_app_setting_00010              = 0x7f0e0309;
	public static final int  ihr360_app_setting_00011              = 0x7f0e030a;
	public static final int  ihr360_app_setting_00012              = 0x7f0e030b;
	public static final int  ihr360_app_setting_00013              = 0x7f0e030c;
	public static final int  ihr360_app_setting_00014              = 0x7f0e030d;
	public static final int  ihr360_app_setting_00015              = 0x7f0e030e;
	public static final int  ihr360_app_setting_00016              = 0x7f0e030f;
	public static final int  ihr360_app_setting_00017              = 0x7f0e0310;
	public static final int  ihr360_app_setting_00018              = 0x7f0e0311;
	public static final int  ihr360_app_setting_00019              = 0x7f0e0312;
	public static final int  ihr360_app_setting_00020              = 0x7f0e0313;
	public static final int  ihr360_app_setting_00021              = 0x7f0e0314;
	public static final int  ihr360_app_setting_00022              = 0x7f0e0315;
	public static final int  ihr360_app_setting_00023              = 0x7f0e0316;
	public static final int  ihr360_app_setting_00024              = 0x7f0e0317;
	public static final int  ihr360_app_setting_00025              = 0x7f0e0318;
	public static final int  ihr360_app_setting_00026              = 0x7f0e0319;
	public static final int  ihr360_app_setting_00027              = 0x7f0e031a;
	public static final int  ihr360_app_setting_00028              = 0x7f0e031b;
	public static final int  ihr360_app_setting_00029              = 0x7f0e031c;
	public static final int  ihr360_app_setting_00030              = 0x7f0e031d;
	public static final int  ihr360_app_setting_00031              = 0x7f0e031e;
	/**
	 * This last field holds the largest value in the class, 0x7f0e031f, which is 2131624735 in
	 * decimal. Its low 16 bits, 0x031f, are far below 0xffff, so no value here reaches into the
	 * upper half 0x7f0e that all the fields share.
	 */
	public static final int  ihr360_app_setting_00032              = 0x7f0e031f;
}
