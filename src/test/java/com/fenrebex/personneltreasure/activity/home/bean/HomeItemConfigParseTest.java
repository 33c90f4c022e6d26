/*
 * Checks that fastjson maps the "configList" array of a home response onto HomeItemConfigEntity.
 * The array holds an APPLICATION entry with groups of tiles and a WIDGET entry whose carousel
 * items keep their fields. Both tests parse the same HOME string in two steps: first configList is
 * read out as a string, then it is parsed as a list of entities.
 */
package com.fenrebex.personneltreasure.activity.home.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.List;

/**
 * The home page is built from the "configList" of the home answer: tile groups and widgets, the
 * carousel among them.
 */
public class HomeItemConfigParseTest {

    /**
     * One APPLICATION grid with a single group of two tiles, the second marked showNewLabel. Then
     * one WIDGET holding a CAROUSEL with two items: the first has a pic key and a page url, the
     * second only a picUrl.
     */
    private static final String HOME = "{\"configList\":["
            + "{\"type\":\"APPLICATION\",\"showType\":\"GRID\",\"editable\":true,\"groupDetailList\":["
            + "{\"groupName\":\"Daily work\",\"configDetailList\":["
            + "{\"itemId\":\"Contact\",\"itemName\":\"Contacts\",\"appPageType\":\"NATIVE\",\"show\":true,\"sortNo\":3},"
            + "{\"itemId\":\"Payroll\",\"itemName\":\"Payslips\",\"appPageType\":\"NATIVE\",\"showNewLabel\":true}]}]},"
            + "{\"type\":\"WIDGET\",\"widgetList\":[{\"widgetCode\":\"CAROUSEL\",\"widgetName\":\"News\","
            + "\"carouselList\":[{\"pic\":\"p1\",\"url\":\"https://page\"},{\"picUrl\":\"https://img/2.png\"}]}]}]}";

    @Test
    public void tilesComeOutInTheirGroups() {
        List<HomeItemConfigEntity> configs = JSON.parseArray(JSON.parseObject(HOME).getString("configList"),
                HomeItemConfigEntity.class);
        assertEquals(2, configs.size());
        assertEquals("APPLICATION", configs.get(0).getType());
        HomeItemConfigEntity.GroupItemEntity group = configs.get(0).getGroupDetailList().get(0);
        assertEquals("Daily work", group.getGroupName());
        // The tiles keep their JSON order, so the Contact tile is first even though it carries
        // sortNo 3.
        assertEquals("Contact", group.getConfigDetailList().get(0).getItemId());
        assertEquals("NATIVE", group.getConfigDetailList().get(0).getAppPageType());
        assertTrue(group.getConfigDetailList().get(1).isShowNewLabel());
    }

    @Test
    public void carouselKeepsPictureKeyAddressAndPage() {
        List<HomeItemConfigEntity> configs = JSON.parseArray(JSON.parseObject(HOME).getString("configList"),
                HomeItemConfigEntity.class);
        List<Carousel> carousel = configs.get(1).getWidgetList().get(0).getCarouselList();
        assertEquals(2, carousel.size());
        // pic and picUrl are separate properties of Carousel, each filled from its own key.
        assertEquals("p1", carousel.get(0).getPic());
        assertEquals("https://page", carousel.get(0).getUrl());
        assertEquals("https://img/2.png", carousel.get(1).getPicUrl());
    }
}
