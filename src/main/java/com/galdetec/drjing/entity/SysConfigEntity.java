/*
 * A config record that can be passed between Android components as a Parcelable. It carries its
 * configuration fields, an optional name and score pair, and the sortLetters value inherited from
 * IndexLetter. writeToParcel and the private Parcel constructor must handle the same thirteen
 * values in the same order. CREATOR gives the framework that constructor when it rebuilds the
 * object.
 */
package com.galdetec.drjing.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.galdetec.drjing.moudle.home.bean.IndexLetter;

/**
 * @Title: SysConfigEntity
 * @Description: 系统配置表
 */

public class SysConfigEntity extends IndexLetter implements Parcelable {


    /**
     * 主键ID
     */

    private Integer id;
    /**
     * 配置名称
     */

    private String configName;
    /**
     * 配置别名
     */

    private String configAlias;
    /**
     * 配置值,如果是可换的,则代指现在生效的值
     */

    private String configValue;
    /**
     * 下次配置值,如果有的话
     */

    private String nextValue;
    /**
     * 生效时间,当前值生效时间
     */

    private Integer effectiveTime;
    /**
     * 新增时间
     */

    private Integer addTime;
    /**
     * 修改时间
     */

    private Integer updateTime;
    /**
     * 操作人
     */

    private String operator;
    /**
     * 删除状态
     */

    private Integer del;


    /**
     * lottoName and lottoScore sit outside the config fields and are set together by the
     * two-argument constructor.
     */
    private String lottoName;


    private Integer lottoScore;


    /**
     * Leaves every config field, including id, null; only the name and score are filled.
     */
    public SysConfigEntity(String lottoName, Integer lottoScore) {
        this.lottoName = lottoName;
        this.lottoScore = lottoScore;
    }

    /**
     * Leaves all fields null, to be filled later through the setters.
     */
    public SysConfigEntity() {

    }


    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getConfigAlias() {
        return configAlias;
    }

    public void setConfigAlias(String configAlias) {
        this.configAlias = configAlias;
    }

    public String getConfigValue() {
        return configValue;
    }

    public void setConfigValue(String configValue) {
        this.configValue = configValue;
    }

    public String getNextValue() {
        return nextValue;
    }

    public void setNextValue(String nextValue) {
        this.nextValue = nextValue;
    }

    public Integer getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(Integer effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public Integer getAddTime() {
        return addTime;
    }

    public void setAddTime(Integer addTime) {
        this.addTime = addTime;
    }

    public Integer getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Integer updateTime) {
        this.updateTime = updateTime;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public Integer getDel() {
        return del;
    }

    public void setDel(Integer del) {
        this.del = del;
    }

    public String getLottoName() {
        return lottoName;
    }

    public void setLottoName(String lottoName) {
        this.lottoName = lottoName;
    }

    public Integer getLottoScore() {
        return lottoScore;
    }

    public void setLottoScore(Integer lottoScore) {
        this.lottoScore = lottoScore;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Integer fields go through writeValue, which writes a type tag and so keeps null distinct
        // from 0; strings use writeString, which also carries null. This sequence, from id first
        // to sortLetters last, is the parcel layout the reading constructor relies on.
        dest.writeValue(this.id);
        dest.writeString(this.configName);
        dest.writeString(this.configAlias);
        dest.writeString(this.configValue);
        dest.writeString(this.nextValue);
        dest.writeValue(this.effectiveTime);
        dest.writeValue(this.addTime);
        dest.writeValue(this.updateTime);
        dest.writeString(this.operator);
        dest.writeValue(this.del);
        dest.writeString(this.lottoName);
        dest.writeValue(this.lottoScore);
        dest.writeString(this.sortLetters);
    }

    /**
     * Reads values back in exactly the writeToParcel order. Adding a field on one side only shifts
     * every later read; for example, a new string written after id would be read back as
     * configName.
     */
    private SysConfigEntity(Parcel in) {
        // readValue returns Object, so each Integer is cast, and a null written by writeValue
        // comes back as null.
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.configName = in.readString();
        this.configAlias = in.readString();
        this.configValue = in.readString();
        this.nextValue = in.readString();
        this.effectiveTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.addTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.updateTime = (Integer) in.readValue(Integer.class.getClassLoader());
        this.operator = in.readString();
        this.del = (Integer) in.readValue(Integer.class.getClassLoader());
        this.lottoName = in.readString();
        this.lottoScore = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sortLetters = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR field; the framework uses it to rebuild
     * single objects and typed arrays.
     */
    public static final Creator<SysConfigEntity> CREATOR = new Creator<SysConfigEntity>() {
        @Override
        public SysConfigEntity createFromParcel(Parcel source) {
            return new SysConfigEntity(source);
        }

        @Override
        public SysConfigEntity[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new SysConfigEntity[size];
        }
    };
}
