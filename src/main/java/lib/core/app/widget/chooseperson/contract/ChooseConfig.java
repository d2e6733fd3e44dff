package lib.core.app.widget.chooseperson.contract;

import java.io.Serializable;

/**
 * Options of the person chooser. ChoosePersonActivity.ChooseBuilder implements it and travels as
 * the serialized "builder" extra, so it must stay Serializable.
 */
public interface ChooseConfig extends Serializable {

    /**
     * 单选
     */
    boolean isSingleSelect();

    /**
     * 自定义可选范围, empty when the whole organisation is offered.
     */
    String getCustom();

    /**
     * 只选择部门
     */
    boolean isOuOnly();

    /**
     * 预选部门, ouguids separated by ";".
     */
    String getSelectedOus();

    /**
     * 是否选择群组
     */
    boolean isGroupEnable();

    /**
     * A tap on a person picks only that person and submits at once; no checkboxes are shown.
     */
    boolean isHideCheckBox();

    /**
     * 下一层是否显示部门信息
     */
    boolean isShowOu();

    /**
     * 预选人, userguids separated by ";".
     */
    String getUserGuids();

    /**
     * Only people with a sequenceid (reachable by message) can be picked.
     */
    boolean isMsgOnly();

    /**
     * 最大选择数
     */
    int getMaxCount();

    /**
     * 是否可以全选
     */
    boolean isCheckAllEnabled();

    /**
     * 无效选人, userguids separated by ";".
     */
    String getUnableUsers();

    /**
     * The pages' data is already there: the department and group pages skip their first request.
     */
    boolean isLoaded();

    /**
     * A department is requested again each time it is opened, even when its children are cached.
     */
    boolean isAlwaysLoad();

    /**
     * The members of a group are requested again each time it is opened.
     */
    boolean isResetPerson();
}
