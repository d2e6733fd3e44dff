package lib.core.app.widget.chooseperson.contract;

/**
 * The pages of the person chooser; the presenter keeps one fragment per type.
 */
public enum ChooseFragmentType {
    /**
     * 首页: shortcuts and recent contacts
     */
    Main,
    /**
     * 组织架构
     */
    Organization,
    /**
     * 维度列表 (contact version 8)
     */
    Dimension,
    /**
     * 维度下的部门
     */
    DimensionOu,
    /**
     * 我的部门
     */
    MyDept,
    /**
     * 公共分组
     */
    PublicGroup,
    /**
     * 我的分组
     */
    MyGroup,
    /**
     * 群聊
     */
    ChatGroup,
    /**
     * 星标用户
     */
    UserStar,
    /**
     * 自定义可选范围
     */
    Range
}
