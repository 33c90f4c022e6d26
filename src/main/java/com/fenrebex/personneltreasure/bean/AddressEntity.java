/*
 * Groups a province, a city and a detail string into one Serializable value. Writing it out also
 * requires the province and city objects to be serializable whenever they are non-null.
 */
package com.fenrebex.personneltreasure.bean;

import java.io.Serializable;

/**
 * 省份城市详细地址的封装组合.
 */

public class AddressEntity implements Serializable {
  /**
   * A fixed version ID keeps earlier serialized forms readable after compatible field changes.
   */
  private static final long serialVersionUID = 1L;

  /** 省份 */
  private ProvinceEntity province;
  /** 城市 */
  private CityEntity city;
  /** 详细地址 */
  private String detail;

  public CityEntity getCity() {
    return city;
  }

  public String getDetail() {
    return detail;
  }

  public ProvinceEntity getProvince() {
    return province;
  }

  public void setCity(CityEntity city) {
    this.city = city;
  }

  public void setDetail(String detail) {
    this.detail = detail;
  }

  public void setProvince(ProvinceEntity province) {
    this.province = province;
  }
}
