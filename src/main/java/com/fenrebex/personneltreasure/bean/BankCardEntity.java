/*
 * Parcelable bank card record with five string fields: bank ID, bank name, card number, card image
 * ID and holder name. It moves between Android components through writeToParcel and the Parcel
 * constructor, which handle the fields in the same order. Equality compares all five fields.
 */
package com.fenrebex.personneltreasure.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BankCardEntity implements Parcelable {
  private String bankId;
  private String bankName;
  private String bankCardNo;
  private String bankCardImageId;
  private String bankCardHolderName;

  public BankCardEntity() {
  }

  @Override
  public boolean equals(Object obj) {
    // Only a BankCardEntity argument gets a field-by-field comparison. Each of this object's five
    // fields is compared with a plain equals call, so all of them must be non-null here.
    if (obj instanceof BankCardEntity) {
      BankCardEntity other = (BankCardEntity) obj;
      return this.bankId.equals(other.getBankId())
          && bankName.equals(other.getBankName())
          && bankCardNo.equals(other.getBankCardNo())
          && bankCardHolderName.equals(other.getBankCardHolderName())
          && bankCardImageId.equals(other.getBankCardImageId());
    }
    // Falls back to Object's identity check. For any argument of another type, or for null, this
    // returns false.
    return super.equals(obj);
  }

  public String getBankCardHolderName() {
    return bankCardHolderName;
  }

  public String getBankCardImageId() {
    return bankCardImageId;
  }

  public String getBankCardNo() {
    return bankCardNo;
  }

  public String getBankId() {
    return bankId;
  }

  public String getBankName() {
    return bankName;
  }

  public void setBankCardHolderName(String bankCardHolderName) {
    this.bankCardHolderName = bankCardHolderName;
  }

  public void setBankCardImageId(String bankCardImageId) {
    this.bankCardImageId = bankCardImageId;
  }

  public void setBankCardNo(String bankCardNo) {
    this.bankCardNo = bankCardNo;
  }

  public void setBankId(String bankId) {
    this.bankId = bankId;
  }

  public void setBankName(String bankName) {
    this.bankName = bankName;
  }

  @Override
  public String toString() {
    // Prints all five fields in the order they are declared.
    return "BankCardEntity{" +
        "bankId='" + bankId + '\'' +
        ", bankName='" + bankName + '\'' +
        ", bankCardNo='" + bankCardNo + '\'' +
        ", bankCardImageId='" + bankCardImageId + '\'' +
        ", bankCardHolderName='" + bankCardHolderName + '\'' +
        '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(this.bankId);
    dest.writeString(this.bankName);
    dest.writeString(this.bankCardNo);
    dest.writeString(this.bankCardImageId);
    dest.writeString(this.bankCardHolderName);
  }

  /**
   * Must read the strings in the order writeToParcel writes them. Because all five fields are
   * strings, any mismatch would move values between fields without raising an error.
   */
  protected BankCardEntity(Parcel in) {
    this.bankId = in.readString();
    this.bankName = in.readString();
    this.bankCardNo = in.readString();
    this.bankCardImageId = in.readString();
    this.bankCardHolderName = in.readString();
  }

  /**
   * Android looks up this field by name to rebuild cards from a Parcel and to size typed arrays.
   */
  public static final Parcelable.Creator<BankCardEntity> CREATOR = new Parcelable
      .Creator<BankCardEntity>() {
    @Override
    public BankCardEntity createFromParcel(Parcel source) {
      return new BankCardEntity(source);
    }

    @Override
    public BankCardEntity[] newArray(int size) {
      return new BankCardEntity[size];
    }
  };
}
