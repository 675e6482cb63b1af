package app.db;

/**
 * Holds the SQL names of tables and columns plus some column type strings. Queries build their SQL
 * from these fields, so a changed value renames that table or column in every query that reads the
 * field.
 */
public class ColumnNames {

    //Column Values Types
    public String decimal15_4Type = "decimal(15,4)";
    public String decimal15_8Type = "decimal(15,8)";

    public String decimal15_2Type = "decimal(15,2)";
    public String decimal08_2Type = "decimal(08,2)";

    public String customerId = "customer_id";
    public String customerName = "customer_name";
    public String enquiryId = "enquiry_id";
    public String name = "name";
    public String total = "total";
    public String dateAdded = "date_added";
    public String enquiryHistoryId = "enquiry_history_id";
    public String employeeId = "employee_id";
    public String productId = "product_id";
    public String prodToOrgId = "prod_to_org_id";
    public String model = "model";
    public String quantity = "quantity";
    public String price = "price";
    public String tax = "tax";
    public String customField1 = "custom_field1";
    public String customField2 = "custom_field2";
    public String customField3 = "custom_field3";
    public String customField4 = "custom_field4";
    public String customField5 = "custom_field5";
    public String field1 = "field1";
    public String field2 = "field2";
    public String field3 = "field3";
    public String field4 = "field4";
    public String field5 = "field5";
    public String buyerId = "buyer_id";
    public String sellerId = "seller_id";
    public String flagTick = "flag_tick";
    public String notify = "notify";
    public String status = "status";
    /**
     * This column name is camel case, unlike most here, and must match the table's declared
     * spelling exactly.
     */
    public String readStatus = "readStatus";
    /**
     * modifyStatus is camel case like readStatus above. It must keep the spelling the table was
     * created with.
     */
    public String modifyStatus = "modifyStatus";
    public String comment = "comment";
    public String type = "type";
    public String orderId = "order_id";
    public String orderStatusId = "order_status_id";
    public String organizationId = "organization_id";
    public String manufacturerId = "manufacturer_id";
    public String manufactureId = "manufacture_id";
    public String sortOrder = "sort_order";
    public String channelId = "channel_id";
    public String levelId = "level_id";
    public String gradeId = "grade_id";
    public String taxCode = "tax_code";
    public String returnStatusId = "return_status_id";
    public String enquiryStatusId = "enquiry_status_id";
    public String enquiryStageId = "enquiry_stage_id";
    public String value = "value";

    public String maEnquiry = "ma_enquiry";
    public String email = "email";
    public String telephone = "telephone";
    public String finalTotal = "final_total";
    public String sellerStatus = "seller_status";
    public String sellerStage = "seller_stage";
    public String buyerStatus = "buyer_status";
    public String uploadStatus = "upload_status";
    public String enquiryPrefix = "enquiry_prefix";
    public String enquiryNumber = "enquiry_number";

    public String maEnquiryHistory = "ma_enquiry_history";
    public String assignee = "assignee";
    public String probability = "probability";
    public String enquiryStage = "enquiry_stage";

    public String maEnquiryHistoryComment = "ma_enquiry_history_comment";
    public String enquiryCommentId = "enquiry_comment_id";

    public String maEnquiryProduct = "ma_enquiry_product";
    public String enquiryProductId = "enquiry_product_id";

    public String maEnquiryProductHistory = "ma_enquiry_product_history";
    public String enquiryProductHistoryId = "enquiry_product_history_id";

    public String maEnquiryStatus = "ma_enquiry_status";

    public String maEnquiryStageTable = "ma_enquiry_stage_table";

    public String maOrder = "ma_order";
    public String buyerName = "buyer_name";
    public String currencyCode = "currency_code";
    public String currencyValue = "currency_value";
    public String shippingAddress1 = "shipping_address_1";
    public String shippingAddress2 = "shipping_address_2";
    public String shippingCity = "shipping_city";
    public String shippingPostcode = "shipping_postcode";
    public String paymentMethod = "payment_method";
    public String shippingMethod = "shipping_method";
    public String sellerName = "seller_name";

    public String maOrderHistory = "ma_order_history";
    public String imageUrl = "image_url";
    public String orderHistoryId = "order_history_id";

    public String maOrderProduct = "ma_order_product";
    public String orderProductId = "order_product_id";
    public String reward = "reward";

    public String maOrderStatus = "ma_order_status";

    public String maOrderTotal = "ma_order_total";
    public String orderTotalId = "order_total_id";
    public String code = "code";
    public String title = "title";
    public String text = "text";

    public String maLeadIndustrySegment = "ma_lead_industry_segment";
    public String leadIndustrySegmentId = "lead_industry_segment_id";
    public String leadIndustrySegmentName = "lead_industry_segment_name";

    public String maLeadSource = "ma_lead_source";
    public String leadSourceId = "lead_source_id";
    public String leadSourceName = "lead_source_name";

    public String maLeadStatus = "ma_lead_status";
    public String leadStatusId = "lead_status_id";
    public String leadStatusName = "lead_status_name";

    public String maLeadStage = "ma_lead_stage";
    public String leadStageId = "lead_stage_id";
    public String leadStageName = "lead_stage_name";

    public String maLeadType = "ma_lead_type";
    public String leadTypeId = "lead_type_id";
    public String leadTypeName = "lead_type_name";

    public String maLeads = "ma_leads";
    public String leadId = "lead_id";
    public String leadType = "lead_type";
    public String companyAddress1 = "company_address_1";
    public String companyAddress2 = "company_address_2";
    public String companyCity = "company_city";
    public String companyPostcode = "company_postcode";
    public String companyState = "company_state";
    public String companyWebsite = "company_website";
    public String contactPersonName = "contact_person_name";
    public String contactPersonTitle = "contact_person_title";
    public String contactPersonDesignation = "contact_person_designation";
    public String contactPersonPhone = "contact_person_phone";
    public String contactPersonMobile = "contact_person_mobile";
    public String contactPersonEmail = "contact_person_email";
    public String leadSource = "lead_source";
    public String leadEstimatedValue = "lead_estimated_value";
    public String leadIndustrySegment = "lead_industry_segment";
    public String leadOwnerId = "lead_owner_id";
    public String companyName = "company_name";
    public String leadStatus = "lead_status";
    public String dateModified = "date_modified";
    public String leadUploadStatus = "lead_upload_status";
    public String leadStatusComment = "lead_status_comment";
    public String followUpDate = "follow_up_date";
    public String expectedClosingDate = "expected_closing_date";
    public String actualClosedDate = "actual_closed_date";
    public String leadCreator = "lead_creator";

    public String maLeadHistory = "ma_lead_history";
    public String leadHistoryId = "lead_history_id";

    /**
     * android_metadata is the table Android creates in its SQLite databases to hold the locale.
     * The locale field below names its column.
     */
    public String androidMetadata = "android_metadata";
    public String locale = "locale";

    public String maCartProducts = "ma_cart_products";

    public String maEmployees = "ma_employees";
    public String employeeName = "employee_name";
    public String employeeImage = "employee_image";
    public String employeeGroup = "employee_group";

    public String maLocation = "ma_location";
    public String locationId = "location_id";
    public String latitude = "latitude";
    public String longitude = "longitude";
    public String timestamp = "timestamp";
    /**
     * This field shares the value "transaction_id" with transactionId further down. Either field
     * names the same column, in ma_location or in ma_payment.
     */
    public String locationTransactionId = "transaction_id";

    public String maOrganization = "ma_organization";
    /**
     * The organization's own id column carries the ma_ prefix, while other tables refer to it as
     * organization_id.
     */
    public String maOrganizationId = "ma_organization_id";
    public String maName = "ma_name";
    public String maEmail = "ma_email";
    public String maTelephone = "ma_telephone";
    public String maMobileVerification = "ma_mobile_verification";
    public String maStatus = "ma_status";
    public String maApproved = "ma_approved";
    public String maCompanyId = "ma_company_id";
    public String maTaxId = "ma_tax_id";
    public String maAddress1 = "ma_address_1";
    public String maAddress2 = "ma_address_2";
    public String maCity = "ma_city";
    public String maPincode = "ma_pincode";
    public String maCountry = "ma_country";
    public String maDateAdded = "ma_date_added";
    public String maDateModified = "ma_date_modified";
    public String maState = "ma_state";
    public String maAddedByOrg = "ma_added_by_org";
    public String maAddedAs = "ma_added_as";
    public String maImage = "ma_image";
    public String maActivationFlag = "ma_activation_flag";
    public String maOtpVerification = "ma_otp_verification";

    public String maOrganizationRelations = "ma_organization_relations";
    public String manufacturerName = "manufacturer_name";
    public String approved = "approved";

    public String maPayment = "ma_payment";
    public String transactionId = "transaction_id";
    public String paymentAmount = "payment_amount";
    public String paymentType = "payment_type";
    public String paymentComment = "payment_comment";

    public String maReturn = "ma_return";
    public String returnId = "return_id";
    public String buyerOrganizationId = "buyer_organization_id";
    public String sellerOrganizationId = "seller_organization_id";
    public String firstname = "firstname";
    public String lastname = "lastname";
    public String product = "product";
    public String opened = "opened";
    public String returnSeasonId = "return_season_id";
    public String returnActionId = "return_action_id";

    public String maReturnReason = "ma_return_reason";
    public String returnReasonId = "return_reason_id";
    public String reasonName = "reason_name";

    public String maReturnStatusTable = "ma_return_status_table";

    public String maStates = "ma_states";
    public String stateId = "state_id";
    public String stateName = "state_name";

    /**
     * sqlite_sequence is SQLite's internal table for AUTOINCREMENT counters. seq holds the last id
     * issued for each table named in it.
     */
    public String sqliteSequence = "sqlite_sequence";
    public String seq = "seq";

    public String maProduct = "ma_product";
    public String description = "description";
    public String metaDescription = "meta_description";
    public String metaKeyword = "meta_keyword";
    public String tag = "tag";
    public String sku = "sku";
    public String upc = "upc";
    public String ean = "ean";
    public String jan = "jan";
    public String isbn = "isbn";
    public String mpn = "mpn";
    public String location = "location";
    public String stockStatusId = "stock_status_id";
    public String image = "image";
    public String shipping = "shipping";
    public String points = "points";
    public String rewardPointsId = "reward_points_id";
    public String taxClassId = "tax_class_id";
    public String dateAvailable = "date_available";
    public String weight = "weight";
    public String weightClassId = "weight_class_id";
    public String length = "length";
    public String width = "width";
    public String height = "height";
    public String lengthClassId = "length_class_id";
    public String subtract = "subtract";
    public String minimum = "minimum";
    public String viewed = "viewed";
    public String requiredField1 = "required_field1";
    public String requiredField2 = "required_field2";
    public String requiredField3 = "required_field3";
    public String requiredField4 = "required_field4";
    public String requiredField5 = "required_field5";
    public String showWeight = "show_weight";
    public String brand = "brand";
    public String imageStatus = "image_status";

    public String maProductPrice = "ma_product_price";
    public String taxRate = "tax_rate";
    public String visibility = "visibility";

    public String maPermissions = "ma_permissions";
    public String route = "route";

    public String maBeat = "ma_beat";
    public String beatId = "beat_id";
    public String beatName = "beat_name";
    public String dayOfWeek1 = "day_of_week_1";
    public String dayOfWeek2 = "day_of_week_2";
    public String dayOfWeek3 = "day_of_week_3";
    public String dayOfWeek4 = "day_of_week_4";
    public String dayOfWeek5 = "day_of_week_5";
    public String dayOfWeek6 = "day_of_week_6";
    public String dayOfWeek7 = "day_of_week_7";
    public String repeatFrequency = "repeat_frequency";
    public String week = "week";

    public String maBeatToBuyers = "ma_beat_to_buyers";
    /**
     * The column name ends in "buyerid" with no underscore before "id". It must stay as the table
     * spells it.
     */
    public String beatToBuyerid = "beat_to_buyerid";

    public String maContacts = "ma_contacts";
    public String contactId = "contact_id";

    public String mobileNumber = "mobile_number";

    public String phoneNumber = "phone_number";

    public String organizationName = "organization_name";

    public String address1 = "address_1";

    public String address2 = "address_2";

    public String city = "city";

    public String state = "state";

    public String pincode = "pincode";

    public String ownerId = "owner_id";

    public String maLeadShareRights = "ma_lead_share_rights";

    public String leadRuleId = "lead_rule_id";

    public String permissionType = "permission_type";

    public String maLeadToContact="ma_lead_to_contact";

    public String leadContactId = "lead_contact_id";

    public String maBuyerHistory = "ma_buyer_history";

    public String buyerHistoryId = "buyer_history_id";

    public String commentType = "comment_type";

    public String maChannels = "ma_channels";

    public String maLevels = "ma_levels";

    public String maGrades = "ma_grades";

    public String amountDue = "amount_due";

    public String specificDates = "specific_dates";

    public String maValues = "ma_values";

    public String valueId = "value_id";

    /**
     * This column is named plainly "id", not table_id like most keys here.
     */
    public String recordId = "id";

    public String maContactPersonName = "ma_contact_person_name";

    public String maProductToOrganizationQuantity = "ma_product_to_organization_quantity";

    public String orderNumber = "order_number";

    public String orderPrefix = "order_prefix";

    public String accuracy = "accuracy";

    public String supervisorChain = "supervisor_chain";

    public String salesTarget = "sales_target";

    public String maDownloadedImages = "ma_downloaded_images";

    public String localPath = "local_path";

    public String maDeviceInfo = "ma_device_info";

    /**
     * fingerPrint is camel case in the table, unlike its neighbours.
     */
    public String fingerPrint = "fingerPrint";

    public String androidVersion = "android_version";

    public String databaseVersion = "database_version";

    public String serviceRunning = "service_running";

    public String gpsPresent = "gps_present";

    public String locationEnabled = "location_enabled";

    public String notificationEnabled = "notification_enabled";

    public String networkAvailable = "network_available";

    public String mobileData = "mobile_data";

    public String wifiEnabled = "wifi_enabled";

    public String airPlaneMode = "air_plane_mode";

    public String maFeeds = "ma_feeds";

    public String maPaymentStatus = "ma_payment_status";

    public String paymentStatus = "payment_status";

    public String addEditFlag = "add_edit_flag";

    public String maPaymentHistory = "ma_payment_history";

    public String paymentHistoryId = "payment_history_id";

    public String creditLimit = "credit_limit";

    public String totalAmountDue = "total_amount_due";

    public String maEmployeeStock = "ma_employee_stock";

    public String owned = "owned";

    public String amountDueUpdateType = "amount_due_update_type";

    public String paymentMethodId = "payment_method_id";

    public String invUpdateType = "inv_update_type";

    public String maFeedsLikes = "ma_feeds_likes";

    public String totalLikes = "total_likes";

    public String totalComments = "total_comments";

    public String videoUrl = "video_url";

    public String divide = "divide";

    public String feedId = "feed_id";

    public String likeId = "like_id";

    public String userId = "user_id";

    public String userName = "user_name";

    public String likesStatus = "likes_status";

    public String likeType = "like_type";

    public String feedCommentId = "feed_comment_id";

    public String commentStatus = "comment_status";

    public String commentText = "comment_text";

    public String commentTypeby = "comment_typeby";

    public String maFeedComments = "ma_feed_comments";

    public String maTasks = "ma_tasks";

    public String maTaskId="ma_task_id";

    public String maOrgId="ma_org_id";

    /**
     * taskName has the same value as maName ("ma_name"), so both fields name the same column text.
     */
    public String taskName="ma_name";

    public String maDescription="ma_description";

    public String maTaskOwner="ma_task_owner";

    public String maAssignedTo="ma_assigned_to";

    public String maCreatedBy="ma_created_by";

    public String maDueDate="ma_due_date";

    public String maStartDateTime="ma_start_date_time";

    public String maEndDateTime="ma_end_date_time";

    public String startTimestamp="start_timestamp";

    public String endTimestamp="end_timestamp";

    public String maDuration="ma_duration";

    /**
     * taskDateAdded equals maDateAdded ("ma_date_added"). In each table it names that table's own
     * column.
     */
    public String taskDateAdded="ma_date_added";

    public String maTaskDateModified="ma_task_date_modified";

    public String maEnable="ma_enable";

    public String maTaskStatus="ma_task_status";

    public String maStatusId="ma_status_id";

    public String maStatusName="ma_status_name";

    public String maTaskPriority="ma_task_priority";

    public String maPriorityId="ma_priority_id";

    public String maPriorityName="ma_priority_name";

    public String maCities="ma_cities";

    public String maCityId="ma_city_id";

    public String maCityName="ma_city_name";

    public String maZoneId="ma_zone_id";

    public String maProductUnits="ma_product_units";

    public String maProductUnitId="ma_product_unit_id";

    public String maUnit="ma_unit";

    public String maUnitStatus="ma_unit_status";

    public String maExpenses="ma_expenses";

    public String maExpenseType="ma_expense_type";

    public String maExpenseCategories="ma_expense_categories";

    public String maExpenseId="ma_expense_id";

    public String maExpenseAmountList="ma_expense_amount_list";

    public String maAmountCategoryId="ma_amount_category_id";

    public String maPayeeName="ma_payee_name";

    public String maDailyAllowence="ma_daily_allowence";

    public String maExpenseAmount="ma_expense_amount";

    public String maExpenseDate="ma_expense_date";

    public String maExpenseDescription="ma_expense_description";

    public String maPaymentMethods = "ma_payment_methods";

    public String maMethodId = "ma_method_id";

    public String maMethodName = "ma_method_name";

    public String maExpenseMethodName  = "ma_expense_method_name";

    public String maTargets = "ma_targets";

    public String targetId = "target_id";

    public String targetPlanId = "target_plan_id";

    public String targetType = "target_type";

    public String maTargetName = "ma_target_name";

    public String maTargetDuration = "ma_target_duration";

    public String maTargetValue = "ma_target_value";

    public String maTargetAchieve = "ma_target_achieve";

    public String maTargetPlan = "ma_target_plan";

    public String targetPlanName = "target_plan_name";

    public String maEmployeeTargetAchieve = "ma_employee_target_achieve";

    /**
     * targetEmployeeId equals employeeId ("employee_id"). It is kept as a separate field for the
     * target tables.
     */
    public String targetEmployeeId = "employee_id";

    public String maProductBatch = "ma_product_batch";

    public String maProductBatchQuantity = "ma_product_batch_quantity";

    public String maProductBatchList = "ma_product_batch_list";

    public String productToOrganizationId = "product_to_organization_id";

    public String batchId = "batch_id";

    /**
     * batchQuantity and batchStockQuantity both equal quantity ("quantity"). batchProductId
     * likewise equals productId, and batchExpiryDate equals expiryDate.
     */
    public String batchQuantity = "quantity";

    public String batchName = "batch_name";

    public String batchProductId = "product_id";

    public String expiryDate = "expiry_date";

    public String productBatchId = "product_batch_id";

    public String batchNumber = "batch_number";

    public String batchStockQuantity = "quantity";

    public String batchExpiryDate = "expiry_date";

    public String productToBatchQuantity = "product_to_batch_quantity";

    public String maStockAuditHistory = "ma_stock_audit_history";

    public String maStockAuditHistoryId = "ma_stock_audit_history_id";

    public String maInitialQuantity = "ma_initial_quantity";

    public String maTransactionQuantity = "ma_transaction_quantity";

    public String maFinalQuantity = "ma_final_quantity";

    public String maReason = "ma_reason";

    public String maStockAuditGroupId = "ma_stock_audit_group_id";

    public String maStockAuditGroupHistory = "ma_stock_audit_group_history";

    public String maQuestionType = "ma_question_type";

    public String typeName = "type_name";

    public String maQuestions = "ma_questions";

    public String question = "question";

    public String questionTypeId = "question_type_id";

    public String sourceQuestionId = "source_question_id";

    public String defaultValue = "default_value";

    public String sort = "sort";
    public String helpText = "help_text";

    public String mandatory = "mandatory";

    public String filterFlag = "filter_flag";

    public String webOnlyFlag = "web_only_flag";

    public String editOnlyFlag = "edit_only_flag";

    public String maQuestionOptions = "ma_question_options";

    public String questionId = "question_id";

    public String content = "content";

    public String maFormAnswer = "ma_form_answer";

    public String answerId="answer_id";

    public String answerContent = "answer_content";

    public String maForm = "ma_form";

    public String formId = "form_id";

    public String formName = "form_name";

    public String batteryLevel = "battery_level";

    public String totalPrice = "total_price";

    public String orgRequisitionId = "org_requisition_id";

    public String addedByName = "added_by_name";

    public String addedById = "added_by_id";

    public String formMasterId = "form_master_id";

    public String deleted = "deleted";

    public String deletedFlag = "deleted_flag";

    public String optionId = "option_id";

    public String maFormMaster = "ma_form_master";

    public String fieldPrefix = "field_prefix";

    public String modifiedBy = "modified_by";

    public String assignedBy = "assigned_by";

    public String maFormHistory = "ma_form_history";

    public String formHistoryId = "form_history_id";

    public String maFormAnswerHistory = "ma_form_answer_history";

    public String answerHistoryId = "answer_history_id";

    public String historyType = "history_type";

    public String oldAnswer = "old_answer";

    public String newAnswer = "new_answer";

    public String countryId = "country_id";
    public String zoneId = "zone_id";

    public String cityId = "city_id";
    public String cityName = "city_name";

    /**
     * readStatusFlag is the snake case "read_status". It is a separate name from readStatus
     * ("readStatus") above, so the two are not interchangeable.
     */
    public String readStatusFlag = "read_status";

    public String fcmMessageId = "fcm_message_id";

    public String maProductScheme = "ma_product_scheme";

    public String schemeId = "scheme_id";

    public String schemeTypeId = "scheme_type_id";

    public String orderQuantity = "order_quantity";

    public String discount = "discount";

    public String dateStart = "date_start";

    public String dateEnd = "date_end";

    public String maOrderProductScheme = "ma_order_product_scheme";

    public String discountedQuantity = "discounted_quantity";

    public String discountedPrice = "discounted_price";

    public String maComments = "ma_comments";

    public String commentId = "comment_id";

    public String signature = "signature";

    public String maSignature = "ma_signature";
    public String maCategory = "ma_category";
    public String categoryId = "category_id";
    public String parentId= "parent_id";
    /**
     * "top" names a column. Keep it quoted if a query treats it as a keyword.
     */
    public String top = "top";
    /**
     * "column" is a reserved word in SQL. SQLite needs it quoted when used as an identifier in a
     * query.
     */
    public String column = "column";
    public String maCategoryDescription = "ma_category_description";
    public String languageId = "language_id";
    public String maCategoryPath = "ma_category_path";
    public String pathId = "path_id";
    public String level = "level";

    /**
     * This value carries a trailing space inside the string. Code that joins it into SQL uses it
     * exactly as written.
     */
    public String maProductToCategory = "ma_product_to_category ";

    public String maSpiral = "ma_spiral";

    public String spiralId = "spiral_id";

    public String maSpiralProducts = "ma_spiral_products";

    public String spiralProductId = "spiral_product_id";

    public String commentTag = "comment_tag";

    public String maUpiId = "ma_upi_id";

    public String maRewardType = "ma_reward_type";

    public String rewardTypeId = "reward_type_id";

    public String rewardDisplayType = "reward_display_type";

    public String maRewardRules = "ma_reward_rules";

    public String ruleId = "rule_id";

    public String minConstraint = "min_constraint";

    public String ruleAlias = "rule_alias";

    public String customMessage = "custom_message";

    public String maRewardLevels = "ma_reward_levels";

    public String maAchievements = "ma_achievements";

    public String achievementId = "achievement_id";

    public String maLeaderboard = "ma_leaderboard";

    public String maLeaderboardNew = "ma_leaderboard_new";

    public String levelIcon = "level_icon";

    public String currentLevel = "current_level";

    public String pointsDistribution = "points_distribution";

    public String ranking = "ranking";

    public String maLedger = "ma_ledger";

    public String ruleName = "rule_name";

    public String rewardSubtype = "reward_subtype";

    public String rewardType = "reward_type";

    public String schemeName = "scheme_name";

    public String maOutletReports = "ma_outlet_reports";

    public String maOutletsOnBeat = "ma_outlets_on_beat";

    public String totalOutlets = "total_outlets";

    public String visited = "visited";

    public String build = "build";

    public String remaining = "remaining";

    public String reportType = "report_type";

    public String generatedOn = "generated_on";

    public String maAttendanceReports = "ma_attendance_reports";

    public String presentDays = "present_days";

    public String attendanceIn = "attendance_in";

    public String attendanceOut = "attendance_out";

    public String isAbsent = "is_absent";

    public String productive = "productive";

    public String maLinesReports = "ma_lines_reports";

    public String totalLines = "total_lines";

    public String daily = "daily";

    public String dailyBulkProducts = "daily_bulk_products";

    public String dailyConsumerProducts = "daily_consumer_products";

    public String weeklyBulkProducts = "weekly_bulk_products";

    public String weeklyConsumerProducts = "weekly_consumer_products";

    public String monthlyBulkProducts = "monthly_bulk_products";

    public String monthlyConsumerProducts = "monthly_consumer_products";

    public String weekly = "weekly";

    public String monthly = "monthly";

    public String presentDate = "present_date";

    public String billed = "billed";

    public String invoiceId = "invoice_id";

    public String totalProducts = "total_products";

    public String totalBuyersDaily = "total_buyers_daily";

    public String totalBuyersWeekly = "total_buyers_weekly";

    public String totalBuyersMonthly = "total_buyers_monthly";

    public String orderTotal = "order_total";

    public String maManagerReports = "ma_manager_reports";

    public String managerReportId = "manager_report_id";

    public String reportName = "report_name";

    public String reportUrl = "report_url";

    public String originalPrice = "original_price";

    public String originalTax = "original_tax";

    public String originalQuantity = "original_quantity";

    public String batchInfo = "batch_info";

    public String outOfStockOrder = "out_of_stock_order";

    public String maManufacturers = "ma_manufacturers";

    public String isBatchEnabled = "is_batch_enabled";

    public String isExpiryDateEnabled = "is_expiry_date_enabled";

    public String formType = "form_type";

    public String formIcon = "form_icon";

    public String maFormToManufacturer = "ma_form_to_manufacturer";

    /**
     * sourceType maps to the column "source", not "source_type".
     */
    public String sourceType = "source";

    public String maTagDetail = "ma_tag_detail";

    public String tagDetailId = "tag_detail_id";

    public String tagId = "tag_id";

    public String entityId = "entity_id";

    public String tagType = "tag_type";

    public String maTag = "ma_tag";

    public String tagName = "tag_name";

    public String buyerType = "buyer_type";

    public String productType = "product_type";

    public String employeeType = "employee_type";

    public String orderType = "order_type";

    public String maGeofence = "ma_geofence";

    public String geofenceId = "geofence_id";

    public String dateCreated = "date_created";

    public String radius = "radius";

    public String createFailureCode = "create_failure_code";

    public String removeFailureCode = "remove_failure_code";

    public String maGeofenceLog = "ma_geofence_log";

    public String geofenceLogId = "geofence_log_id";

    public String triggeredTime = "triggered_time";

    public String maLog = "ma_log";

    public String maCustomerToBeat = "ma_customer_to_beat";

    public String customerToBeatId = "customer_to_beat_id";

    // SQL condition that holds when userOrg is an entry of the row's comma-separated supervisor chain
    public String supervisorChainMatch(String rowOrg, String userOrg){
        // The leading and trailing commas are added on both sides so only a whole entry matches.
        // For a chain of "3,7,12" and userOrg "7", the test is ',3,7,12,' LIKE '%,7,%', which
        // holds, while userOrg "1" or "17" does not.
        return  "','||" + rowOrg + "." + supervisorChain + "||',' LIKE '%,'||'" + String.valueOf(userOrg).replace("'", "''") + "'||',%'";
    }
}
