/*
 * Maps 388 names to fixed int values, from text_xx_order_confirmed = 0x7f0e0b52 to
 * zxing_msg_default_status = 0x7f0e0cd5. The names are grouped by prefix (text_, time_, title_,
 * to_, toast_, total, zxing_ and a few single words) and appear in name order. Each value is
 * exactly one above the value on the line before, so value order matches name order. Nothing here
 * runs: there are no methods, no mutable state and no order of calls to keep, and every use is a
 * read of a public static final field.
 */
package com.fenrebex.personneltreasure;

/**
 * Being final with only a private constructor, the class can be neither subclassed nor
 * instantiated elsewhere, so its one role is to hold the constants. Every field is a public static
 * final int set from a literal, so in Java terms each is a constant variable. Such a field can
 * serve as a switch case label or an annotation element, and its value is copied into each class
 * that refers to it. A changed value therefore reaches a caller only after that caller is rebuilt
 * too.
 */
public final class R$string {
    /**
     * This is the lowest value in the class, and every later value counts up from it. A constant n
     * entries further down holds 0x7f0e0b52 + n; text_year, four entries down, holds 0x7f0e0b56.
     * Values stay distinct only while this step of one holds. If two names shared a value, code
     * comparing against them could not tell them apart.
     */
    public static final int text_xx_order_confirmed = 0x7f0e0b52;
    public static final int text_xx_order_deal = 0x7f0e0b53;
    public static final int text_xx_order_no_confirmed = 0x7f0e0b54;
    public static final int text_xx_order_refund = 0x7f0e0b55;
    /**
     * text_year (0x7f0e0b56) and time_year (0x7f0e0b66) are separate constants 0x10 apart. A
     * caller gets only the entry it names, and a comparison against one never matches the other.
     */
    public static final int text_year = 0x7f0e0b56;
    public static final int text_year_report = 0x7f0e0b57;
    public static final int text_yearly_goal = 0x7f0e0b58;
    public static final int text_yearly_quota = 0x7f0e0b59;
    /**
     * Three constants carry this word: text_yesterday (0x7f0e0b5a), time_yesterday (0x7f0e0b67)
     * and yesterday (0x7f0e0cd1). They are distinct values, so swapping one name for another in a
     * caller changes which entry is read.
     */
    public static final int text_yesterday = 0x7f0e0b5a;
    public static final int text_yuan = 0x7f0e0b5b;
    public static final int text_yuan_month = 0x7f0e0b5c;
    /**
     * The name sorts after text_yuan_month because 'u' comes before 'y', and before text_zero_yuan
     * because 'y' comes before 'z'. That is why its value, 0x7f0e0b5d, sits inside the yuan run
     * rather than after it.
     */
    public static final int text_yyyy_year_mm_month_dd_day = 0x7f0e0b5d;
    public static final int text_zero_yuan = 0x7f0e0b5e;
    /**
     * thu lands between the text_ and time_ groups: "th" sorts after "te" and before "ti". The
     * weekday names thu, tue and wed sit far apart at 0x7f0e0b5f, 0x7f0e0cc4 and 0x7f0e0ccc.
     * Because their values follow the alphabet, no weekday value can be worked out from another by
     * adding an offset.
     */
    public static final int thu = 0x7f0e0b5f;
    /**
     * The time_ group runs eight entries, from time_day = 0x7f0e0b60 to time_yesterday =
     * 0x7f0e0b67. Its span is 0x67 - 0x60 = 7, matching eight consecutive values.
     */
    public static final int time_day = 0x7f0e0b60;
    public static final int time_format_month_day = 0x7f0e0b61;
    public static final int time_format_year_month_day = 0x7f0e0b62;
    public static final int time_month = 0x7f0e0b63;
    public static final int time_more = 0x7f0e0b64;
    public static final int time_sign_day_hour_minute = 0x7f0e0b65;
    public static final int time_year = 0x7f0e0b66;
    public static final int time_yesterday = 0x7f0e0b67;
    /**
     * The title_ group holds ten constants, 0x7f0e0b68 through 0x7f0e0b71. Values 0x...6f and
     * 0x...70 fall on adjacent entries, so the low hex digit rolling over from f to 0 is just the
     * plus-one step.
     */
    public static final int title_activity_group_chat_setting = 0x7f0e0b68;
    public static final int title_addfri = 0x7f0e0b69;
    public static final int title_chatroom = 0x7f0e0b6a;
    public static final int title_choose_group_members = 0x7f0e0b6b;
    public static final int title_confirm_delete_group = 0x7f0e0b6c;
    public static final int title_create_group = 0x7f0e0b6d;
    public static final int title_education_information = 0x7f0e0b6e;
    public static final int title_manager_group = 0x7f0e0b6f;
    public static final int title_private_group = 0x7f0e0b70;
    public static final int title_public_group = 0x7f0e0b71;
    /**
     * tls_expire falls between title_public_group and to_create_company because 'i' < 'l' < 'o'.
     */
    public static final int tls_expire = 0x7f0e0b72;
    /**
     * The four to_ entries come before every toast_ entry because '_' (0x5F) sorts before 'a'
     * (0x61) in the fourth character. The same rule puts shorter names such as total before
     * total_colon.
     */
    public static final int to_create_company = 0x7f0e0b73;
    public static final int to_login = 0x7f0e0b74;
    public static final int to_modify = 0x7f0e0b75;
    public static final int to_register = 0x7f0e0b76;
    /**
     * The toast_ prefix starts here at 0x7f0e0b77 and ends with toast_your_are_member_now at
     * 0x7f0e0cbe. That is a span of 0xcbe - 0xb77 = 0x147 = 327, so 328 toast_ constants form one
     * unbroken run.
     */
    public static final int toast_add_consumption_record = 0x7f0e0b77;
    public static final int toast_add_to_join_group_failed_x = 0x7f0e0b78;
    public static final int toast_added_group_failed = 0x7f0e0b79;
    public static final int toast_added_successfully = 0x7f0e0b7a;
    public static final int toast_agree_success = 0x7f0e0b7b;
    public static final int toast_allow_create_company = 0x7f0e0b7c;
    public static final int toast_appeal_error = 0x7f0e0b7d;
    public static final int toast_apply_content_empty = 0x7f0e0b7e;
    public static final int toast_apply_successfully = 0x7f0e0b7f;
    public static final int toast_apply_successfully_and_wait_approval = 0x7f0e0b80;
    public static final int toast_arc_face_init_failed = 0x7f0e0b81;
    public static final int toast_arc_face_init_network_error = 0x7f0e0b82;
    public static final int toast_arc_face_init_time_error = 0x7f0e0b83;
    public static final int toast_arc_face_init_version_error = 0x7f0e0b84;
    public static final int toast_arc_face_no_feature = 0x7f0e0b85;
    public static final int toast_arc_face_register_failed = 0x7f0e0b86;
    public static final int toast_backlog_commit_check = 0x7f0e0b87;
    /**
     * The digit in toast_bank_card_2_no_empty is part of the identifier as written. Names such as
     * this and toast_please_input_bank_2_name are used exactly as spelled, since a caller must
     * match them character for character.
     */
    public static final int toast_bank_card_2_no_empty = 0x7f0e0b88;
    public static final int toast_batch_validate = 0x7f0e0b89;
    public static final int toast_begin_time_must_before_end_time = 0x7f0e0b8a;
    /**
     * The two begin_time names differ only by the extra "no" segment. They hold adjacent values,
     * 0x7f0e0b8a and 0x7f0e0b8b, and are separate entries that a caller selects by name.
     */
    public static final int toast_begin_time_must_no_before_end_time = 0x7f0e0b8b;
    public static final int toast_birth_date_should_less_then_today = 0x7f0e0b8c;
    public static final int toast_can_not_empty = 0x7f0e0b8d;
    public static final int toast_can_not_receive_push_before_open_permission = 0x7f0e0b8e;
    public static final int toast_can_not_select_self = 0x7f0e0b8f;
    public static final int toast_can_not_share = 0x7f0e0b90;
    public static final int toast_cancel_video = 0x7f0e0b91;
    public static final int toast_cant_select_file_more_than_x = 0x7f0e0b92;
    public static final int toast_change_phone = 0x7f0e0b93;
    public static final int toast_check_in = 0x7f0e0b94;
    public static final int toast_check_out = 0x7f0e0b95;
    public static final int toast_commit_successfully = 0x7f0e0b96;
    public static final int toast_commit_successfully_and_wait_approval = 0x7f0e0b97;
    public static final int toast_company_bound_has = 0x7f0e0b98;
    public static final int toast_company_bound_successfully = 0x7f0e0b99;
    public static final int toast_company_name_failed = 0x7f0e0b9a;
    public static final int toast_connect_server_error_please_try_later = 0x7f0e0b9b;
    public static final int toast_consumption_type_empty = 0x7f0e0b9c;
    public static final int toast_copy_succ = 0x7f0e0b9d;
    public static final int toast_create_company_check = 0x7f0e0b9e;
    public static final int toast_create_company_check_demo = 0x7f0e0b9f;
    /**
     * The day set here (0x7f0e0ba0 to 0x7f0e0ba2) and the matching hour set (0x7f0e0bbc to
     * 0x7f0e0bbe) stand 0x1c apart. That gap depends only on how many names sort between them, so
     * no code can derive one set from the other by a fixed offset.
     */
    public static final int toast_day_number_must_between_a_and_b = 0x7f0e0ba0;
    public static final int toast_day_number_must_more_than_a = 0x7f0e0ba1;
    public static final int toast_day_number_must_multiple_of_a = 0x7f0e0ba2;
    public static final int toast_delete_failed = 0x7f0e0ba3;
    public static final int toast_delete_successfully = 0x7f0e0ba4;
    public static final int toast_draft_saved_successfully = 0x7f0e0ba5;
    public static final int toast_dynamic_code = 0x7f0e0ba6;
    public static final int toast_dynamic_code_empty = 0x7f0e0ba7;
    public static final int toast_dynamic_code_format_error = 0x7f0e0ba8;
    public static final int toast_emergency_contact_mobile_no_should_dont_yours = 0x7f0e0ba9;
    public static final int toast_empty_goods_price = 0x7f0e0baa;
    public static final int toast_error_email = 0x7f0e0bab;
    public static final int toast_error_qq_no = 0x7f0e0bac;
    public static final int toast_error_qr_code = 0x7f0e0bad;
    public static final int toast_exit_app_press_again = 0x7f0e0bae;
    public static final int toast_failed_download_apk = 0x7f0e0baf;
    public static final int toast_feedback_contact = 0x7f0e0bb0;
    public static final int toast_file_delete_successfully = 0x7f0e0bb1;
    public static final int toast_file_open_failed = 0x7f0e0bb2;
    public static final int toast_file_send_failed = 0x7f0e0bb3;
    public static final int toast_file_send_failed_not_support = 0x7f0e0bb4;
    public static final int toast_first_question_now = 0x7f0e0bb5;
    public static final int toast_give_up_modify_kpi_scheme = 0x7f0e0bb6;
    public static final int toast_goods_empty = 0x7f0e0bb7;
    public static final int toast_group_information_got_failed = 0x7f0e0bb8;
    public static final int toast_group_transfer_failed = 0x7f0e0bb9;
    public static final int toast_group_transfer_successfully = 0x7f0e0bba;
    public static final int toast_holiday_vacation_adjust_time_more_than_available = 0x7f0e0bbb;
    public static final int toast_hour_number_must_between_a_and_b = 0x7f0e0bbc;
    public static final int toast_hour_number_must_more_than_a = 0x7f0e0bbd;
    public static final int toast_hour_number_must_multiple_of_a = 0x7f0e0bbe;
    public static final int toast_identify_error = 0x7f0e0bbf;
    public static final int toast_ignore_success = 0x7f0e0bc0;
    public static final int toast_input_approve_msg = 0x7f0e0bc1;
    public static final int toast_input_approve_signature = 0x7f0e0bc2;
    public static final int toast_input_feedback_content = 0x7f0e0bc3;
    public static final int toast_input_identify_no = 0x7f0e0bc4;
    public static final int toast_input_new_salary_password_again = 0x7f0e0bc5;
    public static final int toast_input_professional_name = 0x7f0e0bc6;
    public static final int toast_input_qq_no = 0x7f0e0bc7;
    public static final int toast_input_remark = 0x7f0e0bc8;
    public static final int toast_input_school = 0x7f0e0bc9;
    public static final int toast_input_single_price = 0x7f0e0bca;
    public static final int toast_input_total_price = 0x7f0e0bcb;
    public static final int toast_join_group_failed = 0x7f0e0bcc;
    public static final int toast_join_group_successfully = 0x7f0e0bcd;
    public static final int toast_join_success = 0x7f0e0bce;
    public static final int toast_kpi_content_empty = 0x7f0e0bcf;
    public static final int toast_kpi_list_empty = 0x7f0e0bd0;
    public static final int toast_kpi_title_empty = 0x7f0e0bd1;
    public static final int toast_length_un_equal_x = 0x7f0e0bd2;
    public static final int toast_location_empty = 0x7f0e0bd3;
    public static final int toast_location_warn = 0x7f0e0bd4;
    public static final int toast_login_failed = 0x7f0e0bd5;
    public static final int toast_longing_please_wait = 0x7f0e0bd6;
    public static final int toast_make_sure_sd_card_available = 0x7f0e0bd7;
    public static final int toast_meeting_room_conflict = 0x7f0e0bd8;
    public static final int toast_message_send_failed = 0x7f0e0bd9;
    public static final int toast_modify_emergency_information = 0x7f0e0bda;
    public static final int toast_modify_failed = 0x7f0e0bdb;
    public static final int toast_modify_please_wait = 0x7f0e0bdc;
    public static final int toast_modify_successfully = 0x7f0e0bdd;
    /**
     * Six must_input_multiple constants run from 0x7f0e0bde to 0x7f0e0be3. The three day variants
     * come first, then the three hour variants, each in holiday, normal, weekend order, because
     * "day" sorts before "hour" and those three words sort that way.
     */
    public static final int toast_must_input_multiple_day_of_holiday_vacation_adjust = 0x7f0e0bde;
    public static final int toast_must_input_multiple_day_of_normal_vacation_adjust = 0x7f0e0bdf;
    public static final int toast_must_input_multiple_day_of_weekend_vacation_adjust = 0x7f0e0be0;
    public static final int toast_must_input_multiple_hour_of_holiday_vacation_adjust = 0x7f0e0be1;
    public static final int toast_must_input_multiple_hour_of_normal_vacation_adjust = 0x7f0e0be2;
    public static final int toast_must_input_multiple_hour_of_weekend_vacation_adjust = 0x7f0e0be3;
    public static final int toast_need_contact_administrator = 0x7f0e0be4;
    public static final int toast_new_address_same_with_old = 0x7f0e0be5;
    public static final int toast_new_email_same_with_old = 0x7f0e0be6;
    public static final int toast_new_mobile_dynamic_code = 0x7f0e0be7;
    public static final int toast_new_mobile_same_with_old = 0x7f0e0be8;
    public static final int toast_new_password_should_not_same_with_old = 0x7f0e0be9;
    public static final int toast_no_cross_day_reservation = 0x7f0e0bea;
    /**
     * toast_no_more (0x7f0e0beb) and toast_no_more_data (0x7f0e0bec) are neighbours because one
     * name is a prefix of the other, and a shorter prefix sorts first. They remain two distinct
     * entries.
     */
    public static final int toast_no_more = 0x7f0e0beb;
    public static final int toast_no_more_data = 0x7f0e0bec;
    public static final int toast_no_process = 0x7f0e0bed;
    public static final int toast_no_select = 0x7f0e0bee;
    public static final int toast_no_target_file = 0x7f0e0bef;
    public static final int toast_normal_vacation_adjust_time_more_than_available = 0x7f0e0bf0;
    public static final int toast_not_find_host = 0x7f0e0bf1;
    public static final int toast_not_within = 0x7f0e0bf2;
    public static final int toast_notify_publish_successfully = 0x7f0e0bf3;
    public static final int toast_number_of_member_group_must_less_than = 0x7f0e0bf4;
    public static final int toast_off_check_in = 0x7f0e0bf5;
    public static final int toast_off_check_out = 0x7f0e0bf6;
    public static final int toast_old_mobile_dynamic_code = 0x7f0e0bf7;
    public static final int toast_out_reason_empty = 0x7f0e0bf8;
    public static final int toast_out_sign_error = 0x7f0e0bf9;
    public static final int toast_out_sign_retry = 0x7f0e0bfa;
    public static final int toast_participator_empty = 0x7f0e0bfb;
    public static final int toast_password = 0x7f0e0bfc;
    /**
     * Three password-mismatch style names exist: toast_password_inconsistent (0x7f0e0bfd),
     * toast_two_new_password_inconsistent (0x7f0e0cb3) and toast_twice_input_password_not_equal
     * (0x7f0e0cb2). Each is its own value, so a caller checking for one will not match the others.
     */
    public static final int toast_password_inconsistent = 0x7f0e0bfd;
    public static final int toast_password_length_between_6_and_16 = 0x7f0e0bfe;
    /**
     * From this entry to the next, the value goes from 0x7f0e0bff to 0x7f0e0c00. The low byte
     * wraps from ff to 00 and the byte above it rises from 0b to 0c, which is still the plain
     * plus-one step.
     */
    public static final int toast_password_modify_successfully = 0x7f0e0bff;
    public static final int toast_password_reset_successfully = 0x7f0e0c00;
    public static final int toast_payee_information_save_successfully = 0x7f0e0c01;
    public static final int toast_performance_kpi_title_empty = 0x7f0e0c02;
    public static final int toast_person_must_less_than = 0x7f0e0c03;
    public static final int toast_pick_file_failed = 0x7f0e0c04;
    public static final int toast_picture_opened_failed = 0x7f0e0c05;
    /**
     * toast_please_ entries run from here (0x7f0e0c06) to
     * toast_please_wait_uploading_vacation_adjust_information (0x7f0e0c78). That is 0x72 = 114
     * steps, so 115 constants. Within the run, the and, commit, confirm, input, modify, open,
     * select and wait subgroups follow in name order.
     */
    public static final int toast_please_add_bank_card_2_picture = 0x7f0e0c06;
    public static final int toast_please_add_identity_picture = 0x7f0e0c07;
    public static final int toast_please_add_participator = 0x7f0e0c08;
    public static final int toast_please_add_project_task = 0x7f0e0c09;
    public static final int toast_please_allow_location_permission = 0x7f0e0c0a;
    public static final int toast_please_and_bank_card_image = 0x7f0e0c0b;
    public static final int toast_please_commit_personnel_information = 0x7f0e0c0c;
    public static final int toast_please_confirm_entry_statement = 0x7f0e0c0d;
    /**
     * The toast_please_input_ subgroup begins here at 0x7f0e0c0e and ends with work_years at
     * 0x7f0e0c3b. That is 0x2d = 45 steps, so 46 constants.
     */
    public static final int toast_please_input_address_detail = 0x7f0e0c0e;
    public static final int toast_please_input_address_province = 0x7f0e0c0f;
    public static final int toast_please_input_after_trial_salary = 0x7f0e0c10;
    public static final int toast_please_input_bank_2_name = 0x7f0e0c11;
    public static final int toast_please_input_bank_name = 0x7f0e0c12;
    public static final int toast_please_input_belong_person = 0x7f0e0c13;
    public static final int toast_please_input_cast_time_length = 0x7f0e0c14;
    public static final int toast_please_input_commission_information = 0x7f0e0c15;
    public static final int toast_please_input_communication_email = 0x7f0e0c16;
    public static final int toast_please_input_contact_information = 0x7f0e0c17;
    public static final int toast_please_input_contact_tel = 0x7f0e0c18;
    public static final int toast_please_input_contract_no = 0x7f0e0c19;
    public static final int toast_please_input_contract_title = 0x7f0e0c1a;
    public static final int toast_please_input_deal_date = 0x7f0e0c1b;
    public static final int toast_please_input_description = 0x7f0e0c1c;
    public static final int toast_please_input_discount = 0x7f0e0c1d;
    public static final int toast_please_input_discover_date = 0x7f0e0c1e;
    /**
     * toast_please_input_dynamic_code_empty (0x7f0e0c1f) and toast_dynamic_code_empty (0x7f0e0ba7)
     * are separate constants 0x78 apart. Switching a caller from one to the other changes the
     * entry it reads.
     */
    public static final int toast_please_input_dynamic_code_empty = 0x7f0e0c1f;
    public static final int toast_please_input_education = 0x7f0e0c20;
    public static final int toast_please_input_email = 0x7f0e0c21;
    public static final int toast_please_input_emergency_contact_information = 0x7f0e0c22;
    public static final int toast_please_input_emergency_contact_name = 0x7f0e0c23;
    public static final int toast_please_input_extra_provident_fund_account = 0x7f0e0c24;
    /**
     * toast_please_input_feedback_content (0x7f0e0c25) is distinct from
     * toast_input_feedback_content (0x7f0e0bc3), even though one name contains the other.
     */
    public static final int toast_please_input_feedback_content = 0x7f0e0c25;
    public static final int toast_please_input_int_between_x_and_y_about_day = 0x7f0e0c26;
    public static final int toast_please_input_int_between_x_and_y_about_hour = 0x7f0e0c27;
    public static final int toast_please_input_kpi_content = 0x7f0e0c28;
    public static final int toast_please_input_kpi_indicator = 0x7f0e0c29;
    public static final int toast_please_input_kpi_score = 0x7f0e0c2a;
    public static final int toast_please_input_meeting_project = 0x7f0e0c2b;
    public static final int toast_please_input_meeting_room = 0x7f0e0c2c;
    public static final int toast_please_input_meeting_summary = 0x7f0e0c2d;
    public static final int toast_please_input_name = 0x7f0e0c2e;
    public static final int toast_please_input_over_time_length = 0x7f0e0c2f;
    public static final int toast_please_input_predict_deal_cash = 0x7f0e0c30;
    public static final int toast_please_input_provident_fund_account = 0x7f0e0c31;
    public static final int toast_please_input_reason = 0x7f0e0c32;
    public static final int toast_please_input_remark_information = 0x7f0e0c33;
    public static final int toast_please_input_right_work_years = 0x7f0e0c34;
    public static final int toast_please_input_sale_summary = 0x7f0e0c35;
    public static final int toast_please_input_social_security_account = 0x7f0e0c36;
    public static final int toast_please_input_trial_salary = 0x7f0e0c37;
    public static final int toast_please_input_vacation_apply_time_length = 0x7f0e0c38;
    public static final int toast_please_input_wechat = 0x7f0e0c39;
    public static final int toast_please_input_work_location = 0x7f0e0c3a;
    public static final int toast_please_input_work_years = 0x7f0e0c3b;
    public static final int toast_please_modify_bank_card_information = 0x7f0e0c3c;
    public static final int toast_please_open_camera_permission = 0x7f0e0c3d;
    public static final int toast_please_open_file_read_and_write_permission = 0x7f0e0c3e;
    public static final int toast_please_open_push_permission = 0x7f0e0c3f;
    public static final int toast_please_open_sd_card_permission = 0x7f0e0c40;
    public static final int toast_please_open_sd_write_and_read_permission = 0x7f0e0c41;
    /**
     * The toast_please_select_ subgroup runs from 0x7f0e0c42 to toast_please_select_vacation_type
     * at 0x7f0e0c70. That is 0x2e = 46 steps, so 47 constants.
     */
    public static final int toast_please_select_account_province = 0x7f0e0c42;
    public static final int toast_please_select_account_type = 0x7f0e0c43;
    public static final int toast_please_select_appeal_type = 0x7f0e0c44;
    public static final int toast_please_select_approval = 0x7f0e0c45;
    public static final int toast_please_select_approval_item = 0x7f0e0c46;
    public static final int toast_please_select_begin_time = 0x7f0e0c47;
    public static final int toast_please_select_bold_type = 0x7f0e0c48;
    public static final int toast_please_select_borrow_record = 0x7f0e0c49;
    public static final int toast_please_select_business_trip_record = 0x7f0e0c4a;
    public static final int toast_please_select_consumer = 0x7f0e0c4b;
    public static final int toast_please_select_consumption_record = 0x7f0e0c4c;
    public static final int toast_please_select_customer = 0x7f0e0c4d;
    public static final int toast_please_select_determine_person = 0x7f0e0c4e;
    public static final int toast_please_select_discover_date = 0x7f0e0c4f;
    public static final int toast_please_select_discover_time = 0x7f0e0c50;
    public static final int toast_please_select_end_time = 0x7f0e0c51;
    public static final int toast_please_select_group_receiver = 0x7f0e0c52;
    public static final int toast_please_select_highest_education = 0x7f0e0c53;
    public static final int toast_please_select_income_type = 0x7f0e0c54;
    public static final int toast_please_select_level = 0x7f0e0c55;
    public static final int toast_please_select_marry_status = 0x7f0e0c56;
    public static final int toast_please_select_meeting_room = 0x7f0e0c57;
    public static final int toast_please_select_nation = 0x7f0e0c58;
    public static final int toast_please_select_opportunity_source = 0x7f0e0c59;
    public static final int toast_please_select_origin_province = 0x7f0e0c5a;
    public static final int toast_please_select_other_record = 0x7f0e0c5b;
    /**
     * over_time (0x7f0e0c5c), over_time_type (0x7f0e0c5d) and overtime_type (0x7f0e0c5e) come in
     * that order. The prefix over_time sorts first, and '_' sorts before 't', so over_time_type
     * precedes overtime_type. The last two differ only by one underscore yet are different values.
     */
    public static final int toast_please_select_over_time = 0x7f0e0c5c;
    public static final int toast_please_select_over_time_type = 0x7f0e0c5d;
    public static final int toast_please_select_overtime_type = 0x7f0e0c5e;
    public static final int toast_please_select_payee = 0x7f0e0c5f;
    public static final int toast_please_select_political_status = 0x7f0e0c60;
    public static final int toast_please_select_predict_deal_date = 0x7f0e0c61;
    public static final int toast_please_select_predict_deal_time = 0x7f0e0c62;
    public static final int toast_please_select_rank = 0x7f0e0c63;
    public static final int toast_please_select_recruitment_manager = 0x7f0e0c64;
    public static final int toast_please_select_resign_reason = 0x7f0e0c65;
    public static final int toast_please_select_reward_person = 0x7f0e0c66;
    public static final int toast_please_select_sale_stage = 0x7f0e0c67;
    public static final int toast_please_select_sex = 0x7f0e0c68;
    public static final int toast_please_select_sign_type = 0x7f0e0c69;
    public static final int toast_please_select_source = 0x7f0e0c6a;
    public static final int toast_please_select_stage_status = 0x7f0e0c6b;
    public static final int toast_please_select_status = 0x7f0e0c6c;
    public static final int toast_please_select_time = 0x7f0e0c6d;
    public static final int toast_please_select_time_less_than = 0x7f0e0c6e;
    public static final int toast_please_select_type = 0x7f0e0c6f;
    public static final int toast_please_select_vacation_type = 0x7f0e0c70;
    /**
     * The eight toast_please_wait entries run from 0x7f0e0c71 to 0x7f0e0c78. Bare
     * toast_please_wait comes first because it is a prefix of the other seven.
     */
    public static final int toast_please_wait = 0x7f0e0c71;
    public static final int toast_please_wait_check_password = 0x7f0e0c72;
    public static final int toast_please_wait_commit = 0x7f0e0c73;
    public static final int toast_please_wait_location = 0x7f0e0c74;
    public static final int toast_please_wait_modify = 0x7f0e0c75;
    public static final int toast_please_wait_upload_vacation_adjust = 0x7f0e0c76;
    public static final int toast_please_wait_uploading = 0x7f0e0c77;
    public static final int toast_please_wait_uploading_vacation_adjust_information = 0x7f0e0c78;
    public static final int toast_predict_join_time_empty = 0x7f0e0c79;
    public static final int toast_predict_resign_time_empty = 0x7f0e0c7a;
    public static final int toast_purchase_goods_empty = 0x7f0e0c7b;
    public static final int toast_qq_no_empty = 0x7f0e0c7c;
    public static final int toast_qq_open_failed = 0x7f0e0c7d;
    public static final int toast_qr_unknown = 0x7f0e0c7e;
    public static final int toast_quick_sign_failed = 0x7f0e0c7f;
    public static final int toast_quick_sign_forbidden = 0x7f0e0c80;
    public static final int toast_quick_sign_no_condition = 0x7f0e0c81;
    public static final int toast_quick_sign_un_support = 0x7f0e0c82;
    public static final int toast_reason_empty = 0x7f0e0c83;
    public static final int toast_reback_cash_colon = 0x7f0e0c84;
    public static final int toast_reback_cash_time_colon = 0x7f0e0c85;
    public static final int toast_recruitment_number_not_zero = 0x7f0e0c86;
    public static final int toast_reject_success = 0x7f0e0c87;
    public static final int toast_repeat_check_in = 0x7f0e0c88;
    public static final int toast_request_time_out = 0x7f0e0c89;
    public static final int toast_response_data_parser_error = 0x7f0e0c8a;
    /**
     * The reward pair more_than_d (0x7f0e0c8b) and no_more_than_d (0x7f0e0c8c) differ only by
     * "no_", and 'm' < 'n' places them in this order.
     */
    public static final int toast_reward_number_must_more_than_d = 0x7f0e0c8b;
    public static final int toast_reward_number_must_no_more_than_d = 0x7f0e0c8c;
    public static final int toast_reward_send_successfully = 0x7f0e0c8d;
    public static final int toast_sac_status = 0x7f0e0c8e;
    public static final int toast_salary_reset_successfully = 0x7f0e0c8f;
    public static final int toast_salary_set_successfully = 0x7f0e0c90;
    public static final int toast_scan_login_404 = 0x7f0e0c91;
    public static final int toast_scan_login_env = 0x7f0e0c92;
    public static final int toast_scan_login_pc = 0x7f0e0c93;
    public static final int toast_search_empty = 0x7f0e0c94;
    public static final int toast_select_identify_type = 0x7f0e0c95;
    public static final int toast_select_kpi_module = 0x7f0e0c96;
    public static final int toast_select_office_supplies_record = 0x7f0e0c97;
    public static final int toast_select_picture_x_at_most = 0x7f0e0c98;
    public static final int toast_select_purchase_record = 0x7f0e0c99;
    public static final int toast_select_repay_time = 0x7f0e0c9a;
    public static final int toast_set_project_manager = 0x7f0e0c9b;
    public static final int toast_should_adjust_work_time = 0x7f0e0c9c;
    public static final int toast_should_not_reward_again = 0x7f0e0c9d;
    public static final int toast_sign_failed = 0x7f0e0c9e;
    public static final int toast_sign_location_failed = 0x7f0e0c9f;
    public static final int toast_source_friend = 0x7f0e0ca0;
    public static final int toast_source_other = 0x7f0e0ca1;
    public static final int toast_successfully_commit_feedback = 0x7f0e0ca2;
    public static final int toast_successfully_commit_personnel_information = 0x7f0e0ca3;
    public static final int toast_sure_cancel_apply = 0x7f0e0ca4;
    /**
     * Any entry's position can be checked from its value. For toast_sure_delete, 0x7f0e0ca5 -
     * 0x7f0e0b52 = 0x153 = 339, so it is entry 340 counting text_xx_order_confirmed as entry 1.
     */
    public static final int toast_sure_delete = 0x7f0e0ca5;
    public static final int toast_sure_delete_xx = 0x7f0e0ca6;
    public static final int toast_sure_modify_project = 0x7f0e0ca7;
    public static final int toast_sure_publish_project = 0x7f0e0ca8;
    public static final int toast_sure_save = 0x7f0e0ca9;
    public static final int toast_sure_save_project = 0x7f0e0caa;
    public static final int toast_take_pic_failed = 0x7f0e0cab;
    public static final int toast_the_last_question_now = 0x7f0e0cac;
    public static final int toast_time_must_before_today = 0x7f0e0cad;
    public static final int toast_time_select_limit = 0x7f0e0cae;
    public static final int toast_time_select_over = 0x7f0e0caf;
    public static final int toast_to_update_app = 0x7f0e0cb0;
    public static final int toast_total_score = 0x7f0e0cb1;
    /**
     * toast_twice_input_password_not_equal sorts before toast_two_new_password_inconsistent
     * because "twi" < "two". That is why their values are 0x7f0e0cb2 and 0x7f0e0cb3, in that
     * order.
     */
    public static final int toast_twice_input_password_not_equal = 0x7f0e0cb2;
    public static final int toast_two_new_password_inconsistent = 0x7f0e0cb3;
    public static final int toast_update_successfully = 0x7f0e0cb4;
    public static final int toast_vacation_adjust_apply_time_length_must_more_than = 0x7f0e0cb5;
    public static final int toast_vacation_apply_successfully = 0x7f0e0cb6;
    public static final int toast_video_too_short_please_try_again = 0x7f0e0cb7;
    public static final int toast_wechat_open_failed = 0x7f0e0cb8;
    public static final int toast_weekend_vacation_adjust_time_more_than_available = 0x7f0e0cb9;
    public static final int toast_work_journal_content_empty = 0x7f0e0cba;
    public static final int toast_xx_no_assessed = 0x7f0e0cbb;
    public static final int toast_you_are_group_member = 0x7f0e0cbc;
    public static final int toast_you_no_belong_company = 0x7f0e0cbd;
    /**
     * This is the last toast_ value, 0x7f0e0cbe. total follows at 0x7f0e0cbf because "toa" sorts
     * before "tot".
     */
    public static final int toast_your_are_member_now = 0x7f0e0cbe;
    /**
     * total, total_colon and total_weight take 0x7f0e0cbf to 0x7f0e0cc1. Being shortest, the bare
     * prefix comes first, and "c" < "w" orders the other two.
     */
    public static final int total = 0x7f0e0cbf;
    public static final int total_colon = 0x7f0e0cc0;
    public static final int total_weight = 0x7f0e0cc1;
    public static final int transportation = 0x7f0e0cc2;
    public static final int try_again = 0x7f0e0cc3;
    /**
     * tue lands after try_again ("tr" < "tu") and before txt_consumer ("tu" < "tx"). Its value,
     * 0x7f0e0cc4, places it about 0x165 entries after thu.
     */
    public static final int tue = 0x7f0e0cc4;
    public static final int txt_consumer = 0x7f0e0cc5;
    public static final int user = 0x7f0e0cc6;
    public static final int user_address = 0x7f0e0cc7;
    public static final int vacation_apply = 0x7f0e0cc8;
    public static final int vacation_times = 0x7f0e0cc9;
    public static final int waiting_hr_approval = 0x7f0e0cca;
    public static final int waiting_location = 0x7f0e0ccb;
    /**
     * wed, at 0x7f0e0ccc, sits between waiting_location and weight_type because "wa" < "we" and
     * "wed" < "wei".
     */
    public static final int wed = 0x7f0e0ccc;
    public static final int weight_type = 0x7f0e0ccd;
    public static final int welcome_register_ihr = 0x7f0e0cce;
    public static final int work_email = 0x7f0e0ccf;
    public static final int work_phone = 0x7f0e0cd0;
    public static final int yesterday = 0x7f0e0cd1;
    /**
     * The four zxing_ constants close the run at 0x7f0e0cd2 to 0x7f0e0cd5, since 'z' sorts after
     * every other first letter used here.
     */
    public static final int zxing_app_name = 0x7f0e0cd2;
    public static final int zxing_button_ok = 0x7f0e0cd3;
    public static final int zxing_msg_camera_framework_bug = 0x7f0e0cd4;
    /**
     * This is the highest value in the class, and every value here is a positive int. The top byte
     * is 0x7f, below 0x80, so the sign bit is clear, and 0x7f0e0cd5 stays under Integer.MAX_VALUE,
     * 0x7fffffff.
     */
    public static final int zxing_msg_default_status = 0x7f0e0cd5;

    /**
     * The private constructor replaces the default public one, so no instance can be created
     * outside the class. The constants never need an instance, since all of them are static.
     */
    private R$string() {
    }
}
