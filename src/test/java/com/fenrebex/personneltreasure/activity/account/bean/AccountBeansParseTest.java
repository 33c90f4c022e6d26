/*
 * Parses fixed JSON text with fastjson into the account beans. It checks that nested objects and
 * lists land in their fields, that the text of the enabled-items list names each module, and that
 * bind-company beans compare by id.
 */
package com.fenrebex.personneltreasure.activity.account.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.List;

/**
 * The account answers are read by fastjson into these beans; the screens after login rest on
 * what they hold.
 */
public class AccountBeansParseTest {

    /**
     * One user answer with every nested part the beans take: the current company, two bound
     * companies, two enabled items, one authority and the attributes.
     */
    private static final String USER = "{\"accountName\":\"13800000001\",\"username\":\"Ada Lang\",\"staffId\":\"s1\","
            + "\"activated\":true,\"staff\":true,\"hr\":true,"
            + "\"currentCompany\":{\"companyId\":\"c1\",\"companyName\":\"Harbour Tools Ltd\"},"
            + "\"boundCompanyList\":[{\"companyId\":\"c1\",\"companyName\":\"Harbour Tools Ltd\"},"
            + "{\"companyId\":\"c2\",\"companyName\":\"Quay Works\"}],"
            + "\"enabledItems\":[{\"name\":\"Sign\",\"enable\":true},{\"name\":\"Backlog\",\"enable\":true}],"
            + "\"authorities\":[{\"authority\":\"ROLE_HR\"}],"
            + "\"attributes\":{\"nickName\":\"Ada\"}}";

    @Test
    public void userAnswerFillsTheNestedBeans() {
        UserInfoEntity user = JSON.parseObject(USER, UserInfoEntity.class);
        assertEquals("s1", user.getStaffId());
        assertTrue(user.isActivated());
        assertTrue(user.isStaff());
        assertEquals("c1", user.getCurrentCompany().getCompanyId());
        // Both bound companies arrive in the order of the JSON, so index 1 is the second one
        // given.
        assertEquals(2, user.getBoundCompanyList().size());
        assertEquals("Quay Works", user.getBoundCompanyList().get(1).getCompanyName());
        assertEquals("ROLE_HR", user.getAuthorities().get(0).getAuthority());
        assertEquals("Ada", user.getAttributes().getNickName());
        assertEquals(2, user.getEnabledItems().size());
    }

    /**
     * CommonUtil.checkItemEnable looks for the chosen module in the text of the enabled list.
     */
    @Test
    public void enabledListTextNamesEachModule() {
        UserInfoEntity user = JSON.parseObject(USER, UserInfoEntity.class);
        // The list's toString, lowercased, is matched against lowercase module names; "payroll" is
        // not among the enabled items and must not appear.
        String text = user.getEnabledItems().toString().toLowerCase();
        assertTrue(text.contains("sign"));
        assertTrue(text.contains("backlog"));
        assertFalse(text.contains("payroll"));
    }

    /**
     * The company list to bind is a single choice kept by id.
     */
    @Test
    public void bindableCompaniesAreTheSameWhenTheirIdsMatch() {
        List<BindCompanyEntity> companies = JSON.parseArray(
                "[{\"id\":\"c1\",\"name\":\"Harbour Tools Ltd\"},{\"id\":\"c2\",\"name\":\"Quay Works\"}]",
                BindCompanyEntity.class);
        BindCompanyEntity again = new BindCompanyEntity();
        again.setId("c2");
        // The bean built with only the id "c2" equals the parsed one, which also holds a name, so
        // equality goes by id alone.
        assertEquals(companies.get(1), again);
        assertNotEquals(companies.get(0), again);
        // indexOf uses the same equality and finds the match at position 1.
        assertEquals(1, companies.indexOf(again));
        // A bean with no id set does not equal the one whose id is "c1".
        assertNotEquals(companies.get(0), new BindCompanyEntity());
    }
}
