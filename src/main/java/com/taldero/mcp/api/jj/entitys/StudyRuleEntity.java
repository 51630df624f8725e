/*
 * Holds the settings of one study rule as a flat serializable Java bean: course selection limits,
 * study-time and timeline controls, formal and simulation exam paper layout, pass scores, pop-up
 * and record options, plus an id and audit fields. Each private field is read and written only
 * through its matching getter and setter, which store or return the value as is, with no
 * validation, defaults or derived values. All fields are wrapper or reference types, so each
 * starts as null and stays null until set, which lets callers tell an unset option from an
 * explicit false or zero. The meaning of the integer codes, and any consistency between related
 * fields such as minimum and maximum hours, must be kept by the code that fills and reads the
 * object.
 */
package com.taldero.mcp.api.jj.entitys;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable so instances can pass through standard Java serialization. Every field
 * type used here (Boolean, Integer, Long, Double, String, Date) is itself serializable, so the
 * whole object can be written without custom handling.
 */
public class StudyRuleEntity implements Serializable {
    /**
     * Java serialization compares this fixed version id when reading. Keeping it unchanged lets
     * bytes written before a compatible field change still load, while changing it makes older
     * serialized instances fail with InvalidClassException.
     */
    private static final long serialVersionUID = -8212253200651356189L;
    /**
     * 选课之后自动将当前专业方向的课程加入选修课
     */
    private Boolean autoAddCourse;
    /**
     * 学习时严格控制学习时间线
     */
    private Boolean controlTimeline;
    /**
     * The setter keeps the caller's Date reference rather than a copy, so calling setTime on that
     * same Date afterwards also changes what getCreatedTime returns.
     */
    private Date createdTime;
    /**
     * Holds the creator's id together with createdTime; nothing in this class fills either of them
     * automatically.
     */
    private Long creatorId;
    /**
     * 学历教育转入模式
     *  1：只转入主考课程，2：转入主考和辅考课程，4：转入主考专业下所有的课程（文化课），3：转入所有专业的所有课程（文化课）
     */
    private Integer creditTransferType;
    /**
     * 学习中心logo链接地址，绝对地址包括http、https
     */
    private String cwLogoUrl;
    /**
     * 学习中心logo url地址
     */
    private String cwLogoUrlHref;
    /**
     * 描述
     */
    private String description;
    /**
     * 分组学习时要区分必修课和选修课，默认都在一起
     */
    private Boolean divideRequiredOptional;
    /**
     * 选课完成标志：不限制、选课完成但不限制学习、限制学习
     */
    private Integer electiveDoneSign;
    /**
     * 选课最大时长（分钟）
     */
    private Integer electiveMaxMinutes;
    /**
     * 选课最大选修课时（0为不限制）
     */
    private Integer electiveMaxOptionalhours;
    /**
     * 选课最大必修课时
     */
    private Integer electiveMaxRequiredhours;
    /**
     * 选课最大总的课程课时
     */
    private Integer electiveMaxTotalhours;
    /**
     * 选课最小时长（分钟）
     */
    private Integer electiveMinMinutes;
    /**
     * 选课最小选修课时
     */
    private Integer electiveMinOptionalhours;
    /**
     * 选课最小必修课时
     */
    private Integer electiveMinRequiredhours;
    /**
     * 选课最小总的课程课时
     */
    private Integer electiveMinTotalhours;
    /**
     * 必修必选
     */
    private Boolean electiveRequired;
    /**
     * 选课规则：按课时、按时长
     */
    private Integer electiveRule;
    /**
     * 考试时长，分钟
     */
    private Integer examMinutes;
    /**
     * 模拟考试时长，分钟
     */
    private Integer examMinutesSimulation;
    /**
     * 考试题目数量
     */
    private Integer examNum;
    /**
     * 考试试题类型来源
     */
    private Integer examQuestionFrom;
    /**
     * 是否必考
     */
    private Boolean examRequired;
    /**
     * 组卷类型：全部题目、未作错的题目比例
     */
    private Integer genExamType;
    /**
     * 学习完成即组卷
     */
    private Boolean genPaperWhenHourEnough;
    /**
     * 模拟考试随机选题：全部随机、未作对错比例
     */
    private Integer genSimulationType;
    
    /**
     * Stays null until something assigns it. As a Long it should be compared with equals, since ==
     * on two Long objects outside the cached range of -128 to 127 compares references.
     */
    private Long id;
    /**
     * 判断题数量
     */
    private Integer judgeNum;
    /**
     * 模拟考判断题数量
     */
    private Integer judgeNumSimulation;
    /**
     * 判断题分值
     */
    private Double judgePerScore;
    /**
     * 模拟考判断题分值
     */
    private Double judgePerScoreSimulation;
    /**
     * 最大考试次数
     */
    private Integer maxExamNum;
    /**
     * 鼠标离开视频，超出检查时限（分钟）
     */
    private Integer mouseEventTimeout;
    /**
     * 多选题数量
     */
    private Integer multiNum;
    /**
     * 模拟考多选题数量，
     */
    private Integer multiNumSimulation;
    /**
     * 多选题分值
     */
    private Double multiPerScore;
    /**
     * 模拟考多选题分值
     */
    private Double multiPerScoreSimulation;
    /**
     * 规则名称
     */
    private String name;
    /**
     * 课程是否需要练习答题
     */
    private Boolean needPractice;
    /**
     * 未通过时做什么：不做任何处理、就是必须做完、继续初始化考试、弹出考试入口
     */
    private Integer notpassWhattodo;
    /**
     * 报读时增减课时，调整课时
     */
    private Integer offsetClasshours;
    /**
     * 报读时增减课时备注
     */
    private String offsetComment;
    /**
     * 模拟考试题目来源
     */
    private Boolean paperFromSimulation;
    /**
     * 协议期ID
     */
    private Long partnerPeriodId;
    /**
     * 学习完成要求的最低分数
     */
    private Integer passScore;
    /**
     * 弹出题目
     */
    private Integer popUpQuestionType;
    /**
     * 弹出时即提交短信给用户
     */
    private Boolean popUpSms;
    /**
     * 练习通过成绩
     */
    private Double practicePassScore;
    /**
     * 运行学习记录生成条件：无条件（包括无视频课程和无此课程ID）、必须有课程ID、还需要课程时长、还需要学习过一次
     */
    private Integer recordHoursCondition;
    /**
     * 刷课时是否生成听课记录
     */
    private Integer recordListenLogType;
    /**
     * 旧的课程学习要求
     */
    private Integer requiredMinutes;
    /**
     * 学习中心页面的课表根据选课的类型显示，类似于直播等显示在单独的考培活动课表中，而不是结课时间那栏显示考培活动
     */
    private Boolean showScheduleByType;
    /**
     * 模拟考题目数量
     */
    private Integer simulationNum;
    /**
     * 模拟考通过成绩
     */
    private Double simulationPassScore;
    /**
     * 模拟考试题目来源
     */
    private Integer simulationQuestionFrom;
    /**
     * 模拟答题是否必做
     */
    private Boolean simulationRequired;
    /**
     * 单选题数量
     */
    private Integer singleNum;
    /**
     * 模拟考单选题数量
     */
    private Integer singleNumSimulation;
    /**
     * 单选题分值
     */
    private Double singlePerScore;
    /**
     * 模拟考单选题分值
     */
    private Double singlePerScoreSimulation;
    /**
     * 协议中的课程必须学习完后才能进行下一个课程
     */
    private Boolean specifyRequiredclass;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 学习下个课程时是否控制
     */
    private Integer studyNextPrerequisite;
    /**
     * 试卷满分
     */
    private Double totalScore;
    /**
     * 模拟考试卷满分
     */
    private Double totalScoreSimulation;
    /**
     * Counterpart of createdTime for the last change; it is also held by reference without
     * copying.
     */
    private Date updatedTime;
    /**
     * Neither this id nor updatedTime is refreshed when another setter is called; the caller must
     * set both on each change.
     */
    private Long updatorId;
    /**
     * 组卷条件，包括通过即组、完成即组、初始化学习记录时组卷
     */
    private Integer whenGenPaper;

    /**
     * 选课之后自动将当前专业方向的课程加入选修课
     */
    public Boolean getAutoAddCourse() {
        // Returns the boxed Boolean, which may be null. Writing if (rule.getAutoAddCourse()) in a
        // caller unboxes it and throws NullPointerException when the option was never set, so
        // Boolean.TRUE.equals(...) gives a null-as-false test.
        return autoAddCourse;
    }

    /**
     * 选课之后自动将当前专业方向的课程加入选修课
     */
    public void setAutoAddCourse(Boolean autoAddCourse) {
        this.autoAddCourse = autoAddCourse;
    }

    /**
     * 学习时严格控制学习时间线
     */
    public Boolean getControlTimeline() {
        // Null here means the option was never set, which is distinct from an explicit false; the
        // value is returned exactly as stored.
        return controlTimeline;
    }

    /**
     * 学习时严格控制学习时间线
     */
    public void setControlTimeline(Boolean controlTimeline) {
        this.controlTimeline = controlTimeline;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        // Accepts null, which clears the creation time; otherwise the given Date object itself is
        // kept.
        this.createdTime = createdTime;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }

    /**
     * 学历教育转入模式，1:转入主考课程,2:转入主考和辅考课程,4:转入主考专业下所有的课程（文化课）,3:转入所有专业的所有课程（文化课）
     */
    public Integer getCreditTransferType() {
        // The transfer mode is a plain Integer code with no range check. Compare it with equals or
        // intValue, because Integer == only matches reliably inside the cached range; two
        // Integer.valueOf(200) objects, for example, are not ==.
        return creditTransferType;
    }

    /**
     * 学历教育转入模式，1:转入主考课程,2:转入主考和辅考课程,4:转入主考专业下所有的课程（文化课）,3:转入所有专业的所有课程（文化课）
     */
    public void setCreditTransferType(Integer creditTransferType) {
        // Any integer is accepted and stored unchanged, including numbers outside the documented
        // set of modes.
        this.creditTransferType = creditTransferType;
    }

    /**
     * 学习中心logo链接地址，绝对地址包括http、https
     */
    public String getCwLogoUrl() {
        return cwLogoUrl;
    }

    /**
     * 学习中心logo链接地址，绝对地址包括http、https
     */
    public void setCwLogoUrl(String cwLogoUrl) {
        // The address is stored as given; nothing here checks that it is absolute or that it
        // starts with a scheme.
        this.cwLogoUrl = cwLogoUrl;
    }

    /**
     * 学习中心logo url地址，绝对地址包括http、https
     */
    public String getCwLogoUrlHref() {
        return cwLogoUrlHref;
    }

    /**
     * 学习中心logo url地址，绝对地址包括http、https
     */
    public void setCwLogoUrlHref(String cwLogoUrlHref) {
        // Kept apart from cwLogoUrl, so setting one never changes the other.
        this.cwLogoUrlHref = cwLogoUrlHref;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 分组学习时要区分必修课和选修课，默认都在一起
     */
    public Boolean getDivideRequiredOptional() {
        return divideRequiredOptional;
    }

    /**
     * 分组学习时要区分必修课和选修课，默认都在一起
     */
    public void setDivideRequiredOptional(Boolean divideRequiredOptional) {
        // Null is stored as is; callers that treat the default as mixed groups must map null to
        // false themselves.
        this.divideRequiredOptional = divideRequiredOptional;
    }

    /**
     * 选课完成标志：不限制、选课完成但不限制学习、限制学习
     */
    public Integer getElectiveDoneSign() {
        // The flag is an Integer code for the listed states, and this class holds no mapping from
        // numbers to those states.
        return electiveDoneSign;
    }

    /**
     * 选课完成标志：不限制、选课完成但不限制学习、限制学习
     */
    public void setElectiveDoneSign(Integer electiveDoneSign) {
        this.electiveDoneSign = electiveDoneSign;
    }

    /**
     * 选课最大时长（分钟）
     */
    public Integer getElectiveMaxMinutes() {
        // The maximum minutes are independent of electiveMinMinutes; a pair such as minimum 120
        // and maximum 60 is stored without complaint.
        return electiveMaxMinutes;
    }

    /**
     * 选课最大时长（分钟）
     */
    public void setElectiveMaxMinutes(Integer electiveMaxMinutes) {
        this.electiveMaxMinutes = electiveMaxMinutes;
    }

    /**
     * 选课最大选修课时，0为不限制
     */
    public Integer getElectiveMaxOptionalhours() {
        // A null result means the limit was never set, while 0 is the documented no-limit value.
        // Callers must handle both cases rather than treat null as zero.
        return electiveMaxOptionalhours;
    }

    /**
     * 选课最大选修课时，0为不限制
     */
    public void setElectiveMaxOptionalhours(Integer electiveMaxOptionalhours) {
        // Negative numbers are accepted, and nothing here compares the value with
        // electiveMinOptionalhours.
        this.electiveMaxOptionalhours = electiveMaxOptionalhours;
    }

    /**
     * 选课最大必修课时
     */
    public Integer getElectiveMaxRequiredhours() {
        return electiveMaxRequiredhours;
    }

    /**
     * 选课最大必修课时
     */
    public void setElectiveMaxRequiredhours(Integer electiveMaxRequiredhours) {
        this.electiveMaxRequiredhours = electiveMaxRequiredhours;
    }

    /**
     * 选课最大总的课程课时
     */
    public Integer getElectiveMaxTotalhours() {
        // The total maximum is stored independently of the required and optional maximums. For
        // example, a required maximum of 30 and an optional maximum of 20 do not force a total of
        // 50 here.
        return electiveMaxTotalhours;
    }

    /**
     * 选课最大总的课程课时
     */
    public void setElectiveMaxTotalhours(Integer electiveMaxTotalhours) {
        this.electiveMaxTotalhours = electiveMaxTotalhours;
    }

    /**
     * 选课最小时长（分钟）
     */
    public Integer getElectiveMinMinutes() {
        return electiveMinMinutes;
    }

    /**
     * 选课最小时长（分钟）
     */
    public void setElectiveMinMinutes(Integer electiveMinMinutes) {
        // Stored without any check against the maximum minutes or against the hour-based fields.
        this.electiveMinMinutes = electiveMinMinutes;
    }

    /**
     * 选课最小选修课时
     */
    public Integer getElectiveMinOptionalhours() {
        return electiveMinOptionalhours;
    }

    /**
     * 选课最小选修课时
     */
    public void setElectiveMinOptionalhours(Integer electiveMinOptionalhours) {
        this.electiveMinOptionalhours = electiveMinOptionalhours;
    }

    /**
     * 选课最小必修课时
     */
    public Integer getElectiveMinRequiredhours() {
        return electiveMinRequiredhours;
    }

    /**
     * 选课最小必修课时
     */
    public void setElectiveMinRequiredhours(Integer electiveMinRequiredhours) {
        this.electiveMinRequiredhours = electiveMinRequiredhours;
    }

    /**
     * 选课最小总的课程课时
     */
    public Integer getElectiveMinTotalhours() {
        return electiveMinTotalhours;
    }

    /**
     * 选课最小总的课程课时
     */
    public void setElectiveMinTotalhours(Integer electiveMinTotalhours) {
        // Like the other minimums, this may be null, and a caller unboxing it into an int throws
        // NullPointerException in that case.
        this.electiveMinTotalhours = electiveMinTotalhours;
    }

    /**
     * 必修必选
     */
    public Boolean getElectiveRequired() {
        return electiveRequired;
    }

    /**
     * 必修必选
     */
    public void setElectiveRequired(Boolean electiveRequired) {
        this.electiveRequired = electiveRequired;
    }

    /**
     * 选课规则：按课时、按时长
     */
    public Integer getElectiveRule() {
        // The rule is an Integer code choosing between hours and minutes, but the hour fields and
        // the minute fields are both kept whichever rule is selected.
        return electiveRule;
    }

    /**
     * 选课规则：按课时、按时长
     */
    public void setElectiveRule(Integer electiveRule) {
        this.electiveRule = electiveRule;
    }

    /**
     * 考试时长，分钟
     */
    public Integer getExamMinutes() {
        // The duration is held in whole minutes. Converting to milliseconds, for example 90 ×
        // 60000 = 5,400,000, fits in an int, but the caller must still check for null before
        // unboxing.
        return examMinutes;
    }

    /**
     * 考试时长，分钟
     */
    public void setExamMinutes(Integer examMinutes) {
        this.examMinutes = examMinutes;
    }

    /**
     * 模拟考试时长，分钟
     */
    public Integer getExamMinutesSimulation() {
        // The simulation duration is a separate field, so changing examMinutes leaves it
        // untouched.
        return examMinutesSimulation;
    }

    /**
     * 模拟考试时长，分钟
     */
    public void setExamMinutesSimulation(Integer examMinutesSimulation) {
        this.examMinutesSimulation = examMinutesSimulation;
    }

    /**
     * 考试题目数量
     */
    public Integer getExamNum() {
        // Kept apart from singleNum, multiNum and judgeNum. For example, 50 here with 20 single,
        // 20 multiple and 10 judgement questions agree, but this class stores any combination.
        return examNum;
    }

    /**
     * 考试题目数量
     */
    public void setExamNum(Integer examNum) {
        this.examNum = examNum;
    }

    /**
     * 考试试题类型来源
     */
    public Integer getExamQuestionFrom() {
        // Returned as an unchecked Integer code; how codes map to question sources is not defined
        // in this class.
        return examQuestionFrom;
    }

    /**
     * 考试试题类型来源
     */
    public void setExamQuestionFrom(Integer examQuestionFrom) {
        this.examQuestionFrom = examQuestionFrom;
    }

    /**
     * 是否必考
     */
    public Boolean getExamRequired() {
        return examRequired;
    }

    /**
     * 是否必考
     */
    public void setExamRequired(Boolean examRequired) {
        this.examRequired = examRequired;
    }

    /**
     * 组卷类型：全部题目、未作错的题目比例
     */
    public Integer getGenExamType() {
        // An Integer code for the listed paper-building modes; any proportion it implies is not
        // stored in this class.
        return genExamType;
    }

    /**
     * 组卷类型：全部题目、未作错的题目比例
     */
    public void setGenExamType(Integer genExamType) {
        this.genExamType = genExamType;
    }

    /**
     * 学习完成即组卷
     */
    public Boolean getGenPaperWhenHourEnough() {
        // A Boolean that sits beside the Integer whenGenPaper code. The two are stored separately,
        // and nothing here reconciles them.
        return genPaperWhenHourEnough;
    }

    /**
     * 学习完成即组卷
     */
    public void setGenPaperWhenHourEnough(Boolean genPaperWhenHourEnough) {
        this.genPaperWhenHourEnough = genPaperWhenHourEnough;
    }

    /**
     * 模拟考试随机选题：全部随机、未作对错比例
     */
    public Integer getGenSimulationType() {
        return genSimulationType;
    }

    /**
     * 模拟考试随机选题：全部随机、未作对错比例
     */
    public void setGenSimulationType(Integer genSimulationType) {
        this.genSimulationType = genSimulationType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * 判断题数量
     */
    public Integer getJudgeNum() {
        // May be null or zero; the class never sums the per-type counts.
        return judgeNum;
    }

    /**
     * 判断题数量
     */
    public void setJudgeNum(Integer judgeNum) {
        this.judgeNum = judgeNum;
    }

    /**
     * 模拟考判断题数量，
     */
    public Integer getJudgeNumSimulation() {
        return judgeNumSimulation;
    }

    /**
     * 模拟考判断题数量，
     */
    public void setJudgeNumSimulation(Integer judgeNumSimulation) {
        this.judgeNumSimulation = judgeNumSimulation;
    }

    /**
     * 判断题分值
     */
    public Double getJudgePerScore() {
        // Per-question scores are Doubles, so fractional points fit. For example, 20 single at
        // 2.5, 10 multiple at 3.0 and 10 judgement at 2.0 give 50 + 30 + 20 = 100, which a caller
        // can compare with totalScore; this class neither sums nor checks them.
        return judgePerScore;
    }

    /**
     * 判断题分值
     */
    public void setJudgePerScore(Double judgePerScore) {
        this.judgePerScore = judgePerScore;
    }

    /**
     * 模拟考判断题分值
     */
    public Double getJudgePerScoreSimulation() {
        // Simulation settings mirror the formal exam ones in separate fields, so setting
        // judgePerScore leaves judgePerScoreSimulation unchanged.
        return judgePerScoreSimulation;
    }

    /**
     * 模拟考判断题分值
     */
    public void setJudgePerScoreSimulation(Double judgePerScoreSimulation) {
        this.judgePerScoreSimulation = judgePerScoreSimulation;
    }

    /**
     * 最大考试次数
     */
    public Integer getMaxExamNum() {
        // Returned as stored; this class neither counts attempts nor compares them with this
        // limit.
        return maxExamNum;
    }

    /**
     * 最大考试次数
     */
    public void setMaxExamNum(Integer maxExamNum) {
        this.maxExamNum = maxExamNum;
    }

    /**
     * 鼠标离开视频，超出检查时限（分钟）
     */
    public Integer getMouseEventTimeout() {
        // The timeout is in minutes as an Integer. For example, 5 minutes is 300 seconds when
        // compared with a time measured in seconds.
        return mouseEventTimeout;
    }

    /**
     * 鼠标离开视频，超出检查时限（分钟）
     */
    public void setMouseEventTimeout(Integer mouseEventTimeout) {
        this.mouseEventTimeout = mouseEventTimeout;
    }

    /**
     * 多选题数量
     */
    public Integer getMultiNum() {
        return multiNum;
    }

    /**
     * 多选题数量
     */
    public void setMultiNum(Integer multiNum) {
        this.multiNum = multiNum;
    }

    /**
     * 模拟考多选题数量，
     */
    public Integer getMultiNumSimulation() {
        // Independent of simulationNum; the simulation per-type counts are never added up or
        // checked against it here.
        return multiNumSimulation;
    }

    /**
     * 模拟考多选题数量，
     */
    public void setMultiNumSimulation(Integer multiNumSimulation) {
        this.multiNumSimulation = multiNumSimulation;
    }

    /**
     * 多选题分值
     */
    public Double getMultiPerScore() {
        return multiPerScore;
    }

    /**
     * 多选题分值
     */
    public void setMultiPerScore(Double multiPerScore) {
        this.multiPerScore = multiPerScore;
    }

    /**
     * 模拟考多选题分值
     */
    public Double getMultiPerScoreSimulation() {
        // Stored as a Double, like the formal multiple-choice score, and with no lower bound.
        return multiPerScoreSimulation;
    }

    /**
     * 模拟考多选题分值
     */
    public void setMultiPerScoreSimulation(Double multiPerScoreSimulation) {
        this.multiPerScoreSimulation = multiPerScoreSimulation;
    }

    public String getName() {
        // Returned exactly as set; it may be null or empty, and it is not trimmed.
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 课程是否需要练习答题
     */
    public Boolean getNeedPractice() {
        return needPractice;
    }

    /**
     * 课程是否需要练习答题
     */
    public void setNeedPractice(Boolean needPractice) {
        this.needPractice = needPractice;
    }

    /**
     * 未通过时做什么：不做任何处理、就是必须做完、继续初始化考试、弹出考试入口
     */
    public Integer getNotpassWhattodo() {
        // An Integer code for the listed actions; the class keeps no mapping from numbers to those
        // actions, so that mapping lives with callers.
        return notpassWhattodo;
    }

    /**
     * 未通过时做什么：不做任何处理、就是必须做完、继续初始化考试、弹出考试入口
     */
    public void setNotpassWhattodo(Integer notpassWhattodo) {
        this.notpassWhattodo = notpassWhattodo;
    }

    /**
     * 报读时增减课时，调整课时
     */
    public Integer getOffsetClasshours() {
        // As an Integer it can hold negative values, so a reduction such as -4 hours is
        // representable; no bounds are applied.
        return offsetClasshours;
    }

    /**
     * 报读时增减课时，调整课时
     */
    public void setOffsetClasshours(Integer offsetClasshours) {
        this.offsetClasshours = offsetClasshours;
    }

    /**
     * 报读时增减课时备注
     */
    public String getOffsetComment() {
        // Free text stored as is; nothing ties it to a non-zero offsetClasshours.
        return offsetComment;
    }

    /**
     * 报读时增减课时备注
     */
    public void setOffsetComment(String offsetComment) {
        this.offsetComment = offsetComment;
    }

    /**
     * 模拟考试题目来源
     */
    public Boolean getPaperFromSimulation() {
        // A Boolean flag, distinct from the Integer code in simulationQuestionFrom; the two are
        // stored separately.
        return paperFromSimulation;
    }

    /**
     * 模拟考试题目来源
     */
    public void setPaperFromSimulation(Boolean paperFromSimulation) {
        this.paperFromSimulation = paperFromSimulation;
    }

    /**
     * 协议期ID
     */
    public Long getPartnerPeriodId() {
        // Only the id is held here, not the period object, so loading that period is up to the
        // caller.
        return partnerPeriodId;
    }

    /**
     * 协议期ID
     */
    public void setPartnerPeriodId(Long partnerPeriodId) {
        this.partnerPeriodId = partnerPeriodId;
    }

    /**
     * 学习完成要求的最低分数
     */
    public Integer getPassScore() {
        // This score is an Integer, while practicePassScore and simulationPassScore are Doubles.
        // Comparing a result of 59.5 with a passScore of 60 needs widening to double first, and
        // 59.5 < 60.0, so that result falls short.
        return passScore;
    }

    /**
     * 学习完成要求的最低分数
     */
    public void setPassScore(Integer passScore) {
        this.passScore = passScore;
    }

    /**
     * 弹出题目
     */
    public Integer getPopUpQuestionType() {
        // An Integer code whose meanings are not listed in this class.
        return popUpQuestionType;
    }

    /**
     * 弹出题目
     */
    public void setPopUpQuestionType(Integer popUpQuestionType) {
        this.popUpQuestionType = popUpQuestionType;
    }

    /**
     * 弹出时即提交短信给用户
     */
    public Boolean getPopUpSms() {
        // Null and false are distinct stored states; callers decide which of them suppresses the
        // message.
        return popUpSms;
    }

    /**
     * 弹出时即提交短信给用户
     */
    public void setPopUpSms(Boolean popUpSms) {
        this.popUpSms = popUpSms;
    }

    /**
     * 练习通过成绩
     */
    public Double getPracticePassScore() {
        // Held as a Double so a fractional pass mark such as 59.5 is kept exactly as given.
        return practicePassScore;
    }

    /**
     * 练习通过成绩
     */
    public void setPracticePassScore(Double practicePassScore) {
        this.practicePassScore = practicePassScore;
    }

    /**
     * 运行学习记录生成条件：无条件（包括无视频课程和无此课程ID）、必须有课程ID、还需要课程时长、还需要学习过一次
     */
    public Integer getRecordHoursCondition() {
        // The listed conditions are encoded as one Integer, and this class holds no mapping from
        // number to condition.
        return recordHoursCondition;
    }

    /**
     * 运行学习记录生成条件：无条件（包括无视频课程和无此课程ID）、必须有课程ID、还需要课程时长、还需要学习过一次
     */
    public void setRecordHoursCondition(Integer recordHoursCondition) {
        this.recordHoursCondition = recordHoursCondition;
    }

    /**
     * 刷课时是否生成学习记录
     */
    public Integer getRecordListenLogType() {
        // Declared as an Integer rather than a Boolean, so it can carry more than two states even
        // though its comment reads as a yes-or-no choice.
        return recordListenLogType;
    }

    /**
     * 刷课时是否生成学习记录
     */
    public void setRecordListenLogType(Integer recordListenLogType) {
        this.recordListenLogType = recordListenLogType;
    }

    /**
     * 旧的课程学习要求
     */
    public Integer getRequiredMinutes() {
        // Stored alongside the elective minute fields; nothing here relates the two.
        return requiredMinutes;
    }

    /**
     * 旧的课程学习要求
     */
    public void setRequiredMinutes(Integer requiredMinutes) {
        this.requiredMinutes = requiredMinutes;
    }

    /**
     * 学习中心课表是否区分显示考培活动
     */
    public Boolean getShowScheduleByType() {
        return showScheduleByType;
    }

    /**
     * 学习中心课表是否区分显示考培活动
     */
    public void setShowScheduleByType(Boolean showScheduleByType) {
        this.showScheduleByType = showScheduleByType;
    }

    /**
     * 模拟考试题目数量
     */
    public Integer getSimulationNum() {
        // A separate total for simulation papers that is never derived from singleNumSimulation,
        // multiNumSimulation or judgeNumSimulation.
        return simulationNum;
    }

    /**
     * 模拟考试题目数量
     */
    public void setSimulationNum(Integer simulationNum) {
        this.simulationNum = simulationNum;
    }

    /**
     * 模拟考通过成绩
     */
    public Double getSimulationPassScore() {
        // Compared by callers against totalScoreSimulation's scale. For example, 60.0 out of 100.0
        // is a 60% mark, but this class does not check that the pass score stays below the full
        // mark.
        return simulationPassScore;
    }

    /**
     * 模拟考通过成绩
     */
    public void setSimulationPassScore(Double simulationPassScore) {
        this.simulationPassScore = simulationPassScore;
    }

    /**
     * 模拟考试题目来源
     */
    public Integer getSimulationQuestionFrom() {
        return simulationQuestionFrom;
    }

    /**
     * 模拟考试题目来源
     */
    public void setSimulationQuestionFrom(Integer simulationQuestionFrom) {
        this.simulationQuestionFrom = simulationQuestionFrom;
    }

    /**
     * 模拟答题是否必做
     */
    public Boolean getSimulationRequired() {
        return simulationRequired;
    }

    /**
     * 模拟答题是否必做
     */
    public void setSimulationRequired(Boolean simulationRequired) {
        // Stored independently of examRequired, so the formal and the simulation requirement can
        // be set differently.
        this.simulationRequired = simulationRequired;
    }

    /**
     * 单选题数量
     */
    public Integer getSingleNum() {
        return singleNum;
    }

    /**
     * 单选题数量
     */
    public void setSingleNum(Integer singleNum) {
        this.singleNum = singleNum;
    }

    /**
     * 模拟考单选题数量
     */
    public Integer getSingleNumSimulation() {
        return singleNumSimulation;
    }

    /**
     * 模拟考单选题数量
     */
    public void setSingleNumSimulation(Integer singleNumSimulation) {
        this.singleNumSimulation = singleNumSimulation;
    }

    /**
     * 单选题分值
     */
    public Double getSinglePerScore() {
        // May be null; a caller multiplying it by singleNum must unbox both and guard each for
        // null first.
        return singlePerScore;
    }

    /**
     * 单选题分值
     */
    public void setSinglePerScore(Double singlePerScore) {
        this.singlePerScore = singlePerScore;
    }

    /**
     * 模拟考单选题分值
     */
    public Double getSinglePerScoreSimulation() {
        return singlePerScoreSimulation;
    }

    /**
     * 模拟考单选题分值
     */
    public void setSinglePerScoreSimulation(Double singlePerScoreSimulation) {
        this.singlePerScoreSimulation = singlePerScoreSimulation;
    }

    /**
     * 协议中的课程必须学习完后才能进行下一个课程
     */
    public Boolean getSpecifyRequiredclass() {
        // A Boolean that sits beside the Integer studyNextPrerequisite; both are stored, and no
        // code here keeps them consistent.
        return specifyRequiredclass;
    }

    /**
     * 协议中的课程必须学习完后才能进行下一个课程
     */
    public void setSpecifyRequiredclass(Boolean specifyRequiredclass) {
        this.specifyRequiredclass = specifyRequiredclass;
    }

    /**
     * 状态
     */
    public Integer getStatus() {
        // An Integer code with no enumeration in this class; compare it with equals rather than
        // ==.
        return status;
    }

    /**
     * 状态
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * 学习下个课程时是否控制
     */
    public Integer getStudyNextPrerequisite() {
        return studyNextPrerequisite;
    }

    /**
     * 学习下个课程时是否控制
     */
    public void setStudyNextPrerequisite(Integer studyNextPrerequisite) {
        this.studyNextPrerequisite = studyNextPrerequisite;
    }

    /**
     * 试卷满分
     */
    public Double getTotalScore() {
        // Full marks are entered directly and are never computed from the per-question counts and
        // scores.
        return totalScore;
    }

    /**
     * 试卷满分
     */
    public void setTotalScore(Double totalScore) {
        this.totalScore = totalScore;
    }

    /**
     * 模拟考试卷满分
     */
    public Double getTotalScoreSimulation() {
        // Independent of totalScore, so the formal and simulation papers can have different full
        // marks.
        return totalScoreSimulation;
    }

    /**
     * 模拟考试卷满分
     */
    public void setTotalScoreSimulation(Double totalScoreSimulation) {
        this.totalScoreSimulation = totalScoreSimulation;
    }

    public Date getUpdatedTime() {
        // Returns the stored Date itself, so a caller that modifies it also changes this object's
        // state.
        return updatedTime;
    }

    public void setUpdatedTime(Date updatedTime) {
        this.updatedTime = updatedTime;
    }

    public Long getUpdatorId() {
        return updatorId;
    }

    public void setUpdatorId(Long updatorId) {
        this.updatorId = updatorId;
    }

    /**
     * 组卷条件，包括通过即组、完成即组、初始化学习记录时组卷
     */
    public Integer getWhenGenPaper() {
        // An Integer code for the listed timing options; this class does not act on it.
        return whenGenPaper;
    }

    /**
     * 组卷条件，包括通过即组、完成即组、初始化学习记录时组卷
     */
    public void setWhenGenPaper(Integer whenGenPaper) {
        // Accepts any Integer, including null, and stores it unchanged.
        this.whenGenPaper = whenGenPaper;
    }
}
