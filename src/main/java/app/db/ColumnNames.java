/*
 * Collects the SQL identifiers of a local SQLite schema as String fields: table names, column
 * names and a few declared decimal column types. Query code can then build statements from shared
 * values instead of retyping literals. The first blocks give each name its own literal. The later
 * blocks add second names whose initializers copy an earlier field, so several fields can yield
 * one string and an edit to the literal reaches all of them. Java runs these initializers top to
 * bottom when an instance is built, which is why each copying field sits below the field it reads.
 * The one method, supervisorChainMatch, turns the supervisor_chain column name into a membership
 * test for a WHERE clause.
 */
package app.db;

/**
 * Every member is a public, non-static, non-final String, so code must hold an instance to read a
 * name and may overwrite a name on that instance. With no constructor declared, the default
 * constructor runs all field initializers in textual order. The JVM interns string literals, so
 * separate instances share the same String objects for the literal fields.
 */
public class ColumnNames {

    //Column Values Types
    public String decimal15_4Type = "decimal(15,4)";
    /**
     * Same form with 8 of the 15 digits after the point, leaving 7 for the whole part;
     * decimalDimensionType further down copies this string.
     */
    public String decimal15_8Type = "decimal(15,8)";

    /**
     * 15 digits with 2 after the point. decimal(08,2) on the next line keeps its leading zero only
     * as text; read as a precision it is still 8, leaving 6 digits before the point.
     */
    public String decimal15_2Type = "decimal(15,2)";
    public String decimal08_2Type = "decimal(08,2)";

    /**
     * Column names shared across tables. The same string can be a column in several tables, so a
     * query that joins two of them has to qualify it with a table name or alias, as
     * supervisorChainMatch does with rowOrg.
     */
    public String customerId = "customer_id";
    public String customerName = "customer_name";
    public String enquiryId = "enquiry_id";
    /**
     * The plain name column. It is copied by categoryName, expenseTypeName, gradeName and h, so
     * all five fields give name and an edit here reaches each of them.
     */
    public String name = "name";
    public String total = "total";
    public String dateAdded = "date_added";
    public String enquiryHistoryId = "enquiry_history_id";
    /**
     * historyCustomerId copies this field, and targetEmployeeId holds its own identical literal,
     * so three fields give employee_id. Only historyCustomerId follows an edit to this line.
     */
    public String employeeId = "employee_id";
    public String productId = "product_id";
    public String prodToOrgId = "prod_to_org_id";
    public String model = "model";
    /**
     * batchQuantity and batchStockQuantity hold separate "quantity" literals, and stockQuantity
     * copies this field. Editing this literal therefore changes stockQuantity but leaves the two
     * batch fields as they are.
     */
    public String quantity = "quantity";
    public String price = "price";
    public String tax = "tax";
    /**
     * Two numbered five-column sets: custom_field1 to custom_field5 here and field1 to field5
     * after them. productCode further down copies field1, so a query built with productCode names
     * the column field1.
     */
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
    /**
     * buyerId and sellerId are copied by C and D near the end, so those single-letter fields give
     * buyer_id and seller_id.
     */
    public String buyerId = "buyer_id";
    public String sellerId = "seller_id";
    public String flagTick = "flag_tick";
    public String notify = "notify";
    public String status = "status";
    /**
     * These two values keep camel case, and readStatus differs from readStatusFlag's read_status
     * further down by the underscore. SQLite matches identifiers without regard to case, so the
     * case does not matter, but the underscore does: readstatus and read_status are two different
     * columns.
     */
    public String readStatus = "readStatus";
    public String modifyStatus = "modifyStatus";
    public String comment = "comment";
    public String type = "type";
    public String orderId = "order_id";
    public String orderStatusId = "order_status_id";
    public String organizationId = "organization_id";
    /**
     * The two values differ by one letter, manufacturer_id and manufacture_id, and they name
     * different columns. manufacturerTableId copies the first, and P near the end copies the
     * second.
     */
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
    /**
     * unitValue and Y copy this field, so all three give value.
     */
    public String value = "value";

    /**
     * From here each group starts with a name carrying the ma_ prefix, followed by the columns
     * listed with it. enquiryTable further down copies this one, so both give ma_enquiry.
     */
    public String maEnquiry = "ma_enquiry";
    public String email = "email";
    public String telephone = "telephone";
    public String finalTotal = "final_total";
    public String sellerStatus = "seller_status";
    public String sellerStage = "seller_stage";
    public String buyerStatus = "buyer_status";
    /**
     * syncStatus and g0 further down copy uploadStatus, so three fields give upload_status.
     */
    public String uploadStatus = "upload_status";
    public String enquiryPrefix = "enquiry_prefix";
    public String enquiryNumber = "enquiry_number";

    /**
     * enquiryHistoryTable copies this name. historyCommentTable copies maEnquiryHistoryComment two
     * groups down.
     */
    public String maEnquiryHistory = "ma_enquiry_history";
    public String assignee = "assignee";
    public String probability = "probability";
    public String enquiryStage = "enquiry_stage";

    public String maEnquiryHistoryComment = "ma_enquiry_history_comment";
    public String enquiryCommentId = "enquiry_comment_id";

    public String maEnquiryProduct = "ma_enquiry_product";
    public String enquiryProductId = "enquiry_product_id";

    /**
     * productHistoryTable copies the table name and productHistoryId copies the id column, so
     * those two shorter names resolve to ma_enquiry_product_history and
     * enquiry_product_history_id.
     */
    public String maEnquiryProductHistory = "ma_enquiry_product_history";
    public String enquiryProductHistoryId = "enquiry_product_history_id";

    /**
     * Both names here are reached through other fields. enquiryStatusTable copies
     * ma_enquiry_status. enquiryStageTable, maEnquiryStage and stageOptionTable all copy
     * ma_enquiry_stage_table, so an edit to that one literal moves four fields at once.
     */
    public String maEnquiryStatus = "ma_enquiry_status";

    public String maEnquiryStageTable = "ma_enquiry_stage_table";

    /**
     * ordersTable and v0 both copy this name. supplierName further down copies buyerName from this
     * group, so it gives buyer_name.
     */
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

    /**
     * The order tables that follow each have a copy further down: orderHistoryTable,
     * orderProductsTable, orderStatusTable and orderTotalsTable give ma_order_history,
     * ma_order_product, ma_order_status and ma_order_total.
     */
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

    /**
     * Each lead lookup table follows the same pattern: the table name, then an id column and a
     * name column built from the same stem. For example, ma_lead_source goes with lead_source_id
     * and lead_source_name.
     */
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
    /**
     * defaultSortColumn further down copies this field, so it gives contact_person_name. It
     * differs from maContactPersonName, which names a separate table, ma_contact_person_name, that
     * A4 copies.
     */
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
    /**
     * C1 near the end copies dateModified and gives date_modified. The organization column is the
     * distinct ma_date_modified, which o2 copies.
     */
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
     * Android's SQLite wrapper creates a table by this name in a database it opens, holding the
     * database's locale in the locale column on the next line.
     */
    public String androidMetadata = "android_metadata";
    public String locale = "locale";

    public String maCartProducts = "ma_cart_products";

    public String maEmployees = "ma_employees";
    public String employeeName = "employee_name";
    public String employeeImage = "employee_image";
    public String employeeGroup = "employee_group";

    /**
     * locationsTable and locationTable both copy this name. latitude and longitude from this group
     * are copied by U1 and V1.
     */
    public String maLocation = "ma_location";
    public String locationId = "location_id";
    public String latitude = "latitude";
    public String longitude = "longitude";
    public String timestamp = "timestamp";
    /**
     * This literal is the same as transactionId further down, but the two are separate literals.
     * locationItemId and locationReferenceId copy this field, while paymentId and referenceId copy
     * transactionId. All four give transaction_id, but an edit here moves only the first pair.
     */
    public String locationTransactionId = "transaction_id";

    /**
     * organizationTable, buyersTable and Y1 copy this table name. Its columns each carry the ma_
     * prefix, so ma_status here and the shared status column are distinct names.
     */
    public String maOrganization = "ma_organization";
    /**
     * buyerRowId, orgId and Z1 copy maOrganizationId. It differs from the shared organizationId,
     * organization_id, which N copies.
     */
    public String maOrganizationId = "ma_organization_id";
    /**
     * displayName, maOrganizationName, orgName and a2 copy maName. taskName further down is a
     * separate literal with the same text, ma_name, so editing one does not change the other.
     */
    public String maName = "ma_name";
    public String maEmail = "ma_email";
    public String maTelephone = "ma_telephone";
    public String maMobileVerification = "ma_mobile_verification";
    public String maStatus = "ma_status";
    public String maApproved = "ma_approved";
    public String maCompanyId = "ma_company_id";
    public String maTaxId = "ma_tax_id";
    /**
     * orgAddress, groupName and i2 copy maAddress1, so each gives ma_address_1.
     */
    public String maAddress1 = "ma_address_1";
    public String maAddress2 = "ma_address_2";
    public String maCity = "ma_city";
    public String maPincode = "ma_pincode";
    public String maCountry = "ma_country";
    public String maDateAdded = "ma_date_added";
    public String maDateModified = "ma_date_modified";
    public String maState = "ma_state";
    /**
     * maDefaultFlag and q2 copy maAddedByOrg. maNote, role and r2 copy maAddedAs on the next line.
     */
    public String maAddedByOrg = "ma_added_by_org";
    public String maAddedAs = "ma_added_as";
    public String maImage = "ma_image";
    public String maActivationFlag = "ma_activation_flag";
    public String maOtpVerification = "ma_otp_verification";

    /**
     * This name has five copies further down: buyerSellerLinkTable, maOrganizationRelation,
     * relationTable, balanceTable and v2. All give ma_organization_relations.
     */
    public String maOrganizationRelations = "ma_organization_relations";
    public String manufacturerName = "manufacturer_name";
    public String approved = "approved";

    /**
     * maPayments and paymentTable copy maPayment. paymentId and referenceId copy transactionId on
     * the next line.
     */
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

    /**
     * The state group is also reached through zone names: maZones and R2 copy the table name,
     * zoneRowId and S2 copy stateId, and zoneName and T2 copy stateName.
     */
    public String maStates = "ma_states";
    public String stateId = "state_id";
    public String stateName = "state_name";

    /**
     * SQLite keeps a table by this name itself for tables declared with AUTOINCREMENT. It stores
     * one row per such table, and the seq column holds the largest rowid issued for that table.
     */
    public String sqliteSequence = "sqlite_sequence";
    public String seq = "seq";

    /**
     * maProducts, productsTable and productTable all copy this name, so each gives ma_product.
     */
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
    /**
     * productLocation copies location, stockStatus copies stockStatusId, and imagePath and images
     * both copy image two lines below.
     */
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

    /**
     * dayOfWeek1 to dayOfWeek7 are seven separate columns numbered 1 to 7. O3 to U3 near the end
     * copy them in the same order, and V3 and W3 copy repeatFrequency and week.
     */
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
    public String beatToBuyerid = "beat_to_buyerid";

    public String maContacts = "ma_contacts";
    public String contactId = "contact_id";

    /**
     * mobile copies mobileNumber and phone copies phoneNumber, giving mobile_number and
     * phone_number.
     */
    public String mobileNumber = "mobile_number";

    public String phoneNumber = "phone_number";

    public String organizationName = "organization_name";

    /**
     * addressLine copies address1 and area copies address2. These are the unprefixed address_1 and
     * address_2, not the organization's ma_address_1 and ma_address_2.
     */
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

    /**
     * statusLogTable and p4 copy this table name. q4 copies buyerHistoryId, and r4 and statusCode
     * copy commentType.
     */
    public String maBuyerHistory = "ma_buyer_history";

    public String buyerHistoryId = "buyer_history_id";

    public String commentType = "comment_type";

    /**
     * channelTable, levelTable and gradeTable copy these three names, and t4 also copies
     * ma_levels.
     */
    public String maChannels = "ma_channels";

    public String maLevels = "ma_levels";

    public String maGrades = "ma_grades";

    /**
     * balanceAmount further down copies amountDue, so it gives amount_due.
     */
    public String amountDue = "amount_due";

    public String specificDates = "specific_dates";

    /**
     * settingsTable and x4 copy maValues. settingId copies valueId two lines down.
     */
    public String maValues = "ma_values";

    public String valueId = "value_id";

    /**
     * The value is the bare id. The field named id and expenseTypeId both copy recordId, so a
     * query using any of the three names the column id.
     */
    public String recordId = "id";

    public String maContactPersonName = "ma_contact_person_name";

    public String maProductToOrganizationQuantity = "ma_product_to_organization_quantity";

    public String orderNumber = "order_number";

    public String orderPrefix = "order_prefix";

    public String accuracy = "accuracy";

    /**
     * supervisorChainMatch reads this field when it builds its condition. Its LIKE pattern treats
     * the stored value as comma-separated entries.
     */
    public String supervisorChain = "supervisor_chain";

    public String salesTarget = "sales_target";

    public String maDownloadedImages = "ma_downloaded_images";

    public String localPath = "local_path";

    public String maDeviceInfo = "ma_device_info";

    /**
     * Mixed-case value. Because SQLite ignores case in identifiers, fingerprint also matches it,
     * but finger_print does not.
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

    /**
     * transactionStatusTable copies maPaymentStatus, paymentStatusId copies paymentStatus, and
     * paymentCommentTable copies maPaymentHistory.
     */
    public String maPaymentStatus = "ma_payment_status";

    public String paymentStatus = "payment_status";

    public String addEditFlag = "add_edit_flag";

    public String maPaymentHistory = "ma_payment_history";

    public String paymentHistoryId = "payment_history_id";

    /**
     * relationAmount and b5 copy creditLimit, so both give credit_limit.
     */
    public String creditLimit = "credit_limit";

    public String totalAmountDue = "total_amount_due";

    /**
     * maProductQuantities and stock both copy this name, giving ma_employee_stock. statusLevel
     * copies amountDueUpdateType, a few lines below.
     */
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
     * A separate literal that is spelled the same as maName, so ma_name names this column too.
     * taskTitle copies this field, not maName, so editing either literal would make the two
     * differ.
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
     * Same text as maDateAdded but a separate literal. n2 copies maDateAdded, so it follows that
     * literal, not this one.
     */
    public String taskDateAdded="ma_date_added";

    public String maTaskDateModified="ma_task_date_modified";

    public String maEnable="ma_enable";

    /**
     * maTaskStatuses and maTaskPriorities copy the two table names. taskStatusId, taskStatusName,
     * taskPriorityId and taskPriorityName copy the id and name columns below them.
     */
    public String maTaskStatus="ma_task_status";

    public String maStatusId="ma_status_id";

    public String maStatusName="ma_status_name";

    public String maTaskPriority="ma_task_priority";

    public String maPriorityId="ma_priority_id";

    public String maPriorityName="ma_priority_name";

    public String maCities="ma_cities";

    /**
     * W5 and Y5 copy maCityId and maZoneId. These are ma_city_id and ma_zone_id, distinct from the
     * unprefixed city_id and zone_id near the forms group.
     */
    public String maCityId="ma_city_id";

    public String maCityName="ma_city_name";

    public String maZoneId="ma_zone_id";

    public String maProductUnits="ma_product_units";

    public String maProductUnitId="ma_product_unit_id";

    public String maUnit="ma_unit";

    public String maUnitStatus="ma_unit_status";

    /**
     * expensesTable copies maExpenses. expenseType and maExpenseTypes copy maExpenseType, and
     * expenseId copies maExpenseId.
     */
    public String maExpenses="ma_expenses";

    public String maExpenseType="ma_expense_type";

    public String maExpenseCategories="ma_expense_categories";

    public String maExpenseId="ma_expense_id";

    public String maExpenseAmountList="ma_expense_amount_list";

    public String maAmountCategoryId="ma_amount_category_id";

    public String maPayeeName="ma_payee_name";

    /**
     * da copies maDailyAllowence and payee copies maPayeeName. amount and expenseAmount both copy
     * maExpenseAmount, and date and expenseDate copy maExpenseDate.
     */
    public String maDailyAllowence="ma_daily_allowence";

    public String maExpenseAmount="ma_expense_amount";

    public String maExpenseDate="ma_expense_date";

    public String maExpenseDescription="ma_expense_description";

    public String maPaymentMethods = "ma_payment_methods";

    /**
     * methodId and statusGroup both copy maMethodId, and methodName copies maMethodName.
     * paymentMethodName copies maExpenseMethodName, not maMethodName.
     */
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
     * A separate literal equal to employeeId's value, so editing employeeId does not change this
     * field.
     */
    public String targetEmployeeId = "employee_id";

    public String maProductBatch = "ma_product_batch";

    public String maProductBatchQuantity = "ma_product_batch_quantity";

    public String maProductBatchList = "ma_product_batch_list";

    public String productToOrganizationId = "product_to_organization_id";

    public String batchId = "batch_id";

    /**
     * Another "quantity" literal. batchStockQuantity holds the same text, so queries against the
     * batch tables name the same column string as the shared quantity field.
     */
    public String batchQuantity = "quantity";

    public String batchName = "batch_name";

    /**
     * batchQuantityBatchId further down copies this field, so it resolves to product_id.
     * batchProductId itself repeats productId's literal rather than copying it.
     */
    public String batchProductId = "product_id";

    public String expiryDate = "expiry_date";

    public String productBatchId = "product_batch_id";

    public String batchNumber = "batch_number";

    public String batchStockQuantity = "quantity";

    /**
     * Same text as expiryDate eight lines up but a separate literal, so each must be edited on its
     * own.
     */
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

    public String readStatusFlag = "read_status";

    public String fcmMessageId = "fcm_message_id";

    public String maProductScheme = "ma_product_scheme";

    /**
     * maSchemes copies maProductScheme, and schemeType copies schemeTypeId. schemeQuantity copies
     * orderQuantity, and validFrom and validTo copy dateStart and dateEnd.
     */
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
    public String top = "top";
    public String column = "column";
    public String maCategoryDescription = "ma_category_description";
    public String languageId = "language_id";
    public String maCategoryPath = "ma_category_path";
    public String pathId = "path_id";
    public String level = "level";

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

    /**
     * D9 copies orderTotal. This order_total column name is distinct from both the ma_order_total
     * table and the shared total column that i copies.
     */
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

    /**
     * manufacturerTable copies this name. manufacturerTableId copies manufacturerId, so it gives
     * manufacturer_id, not ma_manufacturers.
     */
    public String maManufacturers = "ma_manufacturers";

    public String isBatchEnabled = "is_batch_enabled";

    public String isExpiryDateEnabled = "is_expiry_date_enabled";

    public String formType = "form_type";

    public String formIcon = "form_icon";

    public String maFormToManufacturer = "ma_form_to_manufacturer";

    /**
     * The value is source, not source_type. commentFlag, intervalType and T9 all copy it, so four
     * fields give the column source.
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
        // Wraps both sides in commas so that only whole entries match. With rowOrg o and userOrg
        // 42, the result is ','||o.supervisor_chain||',' LIKE '%,'||'42'||',%'. A chain of 3,7,42
        // becomes ,3,7,42,, which matches %,42,%. A chain of 3,142 becomes ,3,142,, which does
        // not. Single quotes in userOrg are doubled so the value stays one SQL string literal, and
        // String.valueOf turns a null userOrg into the text null. rowOrg goes in as written, so it
        // has to name a table or alias present in the query.
        return  "','||" + rowOrg + "." + supervisorChain + "||',' LIKE '%,'||'" + String.valueOf(userOrg).replace("'", "''") + "'||',%'";
    }

    // product-to-organization quantity remarks, and the relation's scheme ids (ProductInteractor)
    public String remarks = "remarks";
    public String primarySchemeId = "primary_scheme_id";
    public String secondarySchemeId = "secondary_scheme_id";

    // ---- Names the code reads that were missing here (ColumnNames completion) ----

    // Other names for a table or column declared above, found from the SQL they are used in, the
    // matching query elsewhere and DatabaseHelper's CREATE strings; each takes that field's value.
    public String activeFlag = status;
    /**
     * Each initializer reads the value of a field declared earlier, so these names hold a copy
     * taken while the object is built. Assigning a new string to the target on an instance later
     * does not change the copy. Java rejects a simple-name read of a field declared further down,
     * so any new copy has to stay below its target. Example: intervalType reads sourceType, which
     * holds source.
     */
    public String addressLine = address1;
    public String amount = maExpenseAmount;
    public String amountCategoryId = maAmountCategoryId;
    public String area = address2;
    public String assignedTo = maAssignedTo;
    public String batchQuantityBatchId = batchProductId;
    public String buyerRowId = maOrganizationId;
    public String buyerSellerLinkTable = maOrganizationRelations;
    public String categoryName = name;
    public String channelTable = maChannels;
    public String commentCustomerId = customerId;
    public String commentFlag = sourceType;
    public String contactEmail = email;
    public String createdLocally = currencyCode;
    public String customer = customerName;
    public String da = maDailyAllowence;
    public String date = maExpenseDate;
    public String dateTime = dateAdded;
    public String decimalDimensionType = decimal15_8Type;
    public String decimalPriceType = decimal15_4Type;
    public String defaultSortColumn = contactPersonName;
    public String displayName = maName;
    public String dueDate = maDueDate;
    public String endDate = maEndDateTime;
    public String enquiryHistoryTable = maEnquiryHistory;
    public String enquiryStageTable = maEnquiryStageTable;
    public String enquiryStatusTable = maEnquiryStatus;
    public String enquiryTable = maEnquiry;
    public String expenseAmount = maExpenseAmount;
    public String expenseCategoriesTable = maExpenseCategories;
    public String expenseDate = maExpenseDate;
    public String expenseDescription = description;
    public String expenseId = maExpenseId;
    public String expensesTable = maExpenses;
    public String expenseType = maExpenseType;
    /**
     * Copies recordId, so the expense type's id column is the bare id, like the field named id a
     * few lines down.
     */
    public String expenseTypeId = recordId;
    public String expenseTypeName = name;
    public String gradeName = name;
    public String gradeTable = maGrades;
    public String historyCommentTable = maEnquiryHistoryComment;
    public String historyCustomerId = employeeId;
    public String id = recordId;
    public String imagePath = image;
    public String images = image;
    public String intervalType = sourceType;
    public String levelTable = maLevels;
    public String locationItemId = locationTransactionId;
    public String locationReferenceId = locationTransactionId;
    public String locationsTable = maLocation;
    public String locationTable = maLocation;
    public String locationType = type;
    public String maBatchQuantity = maProductBatchQuantity;
    public String maCategories = maCategory;
    public String maDefaultFlag = maAddedByOrg;
    public String maEnquiryStage = maEnquiryStageTable;
    public String maExpenseTypes = maExpenseType;
    public String maImageCache = maDownloadedImages;
    public String maNote = maAddedAs;
    public String manufacturerTable = maManufacturers;
    public String manufacturerTableId = manufacturerId;
    public String maOrganizationName = maName;
    public String maOrganizationRelation = maOrganizationRelations;
    public String maOrganizationStock = maProductToOrganizationQuantity;
    public String maPayments = maPayment;
    public String maPostcode = maPincode;
    public String maProductQuantities = maEmployeeStock;
    public String maProducts = maProduct;
    public String maSchemes = maProductScheme;
    public String maTaskPriorities = maTaskPriority;
    public String maTaskStatuses = maTaskStatus;
    public String maZones = maStates;
    public String metaKeywords = metaKeyword;
    public String methodId = maMethodId;
    public String methodName = maMethodName;
    public String mobile = mobileNumber;
    public String month = enquiryId;
    public String orderHistoryTable = maOrderHistory;
    public String orderProductsTable = maOrderProduct;
    public String ordersTable = maOrder;
    public String orderStatusTable = maOrderStatus;
    public String orderTotalsTable = maOrderTotal;
    public String orgAddress = maAddress1;
    public String organizationApproved = maApproved;
    public String organizationTable = maOrganization;
    public String orgId = maOrganizationId;
    public String orgName = maName;
    public String orgTaxId = maTaxId;
    public String outOfStockOrderFlag = outOfStockOrder;
    public String payee = maPayeeName;
    public String paymentCommentTable = maPaymentHistory;
    public String paymentId = transactionId;
    public String paymentMethodName = maExpenseMethodName;
    public String paymentMethodsTable = maPaymentMethods;
    public String paymentStatusId = paymentStatus;
    public String paymentTable = maPayment;
    public String pendingSync = currencyValue;
    public String phone = phoneNumber;
    public String productCode = field1;
    public String productHistoryId = enquiryProductHistoryId;
    public String productHistoryTable = maEnquiryProductHistory;
    public String productLocation = location;
    public String productOrganizationId = productToOrganizationId;
    public String productsTable = maProduct;
    public String productTable = maProduct;
    public String productUnitId = maProductUnitId;
    public String referenceId = transactionId;
    public String relationAmount = creditLimit;
    /**
     * relationCode, relationId and segmentId all copy channelId. Together with channelId itself
     * and R, five fields give channel_id.
     */
    public String relationCode = channelId;
    public String relationDetail = gradeId;
    public String relationId = channelId;
    public String relationTable = maOrganizationRelations;
    public String role = maAddedAs;
    public String rowsJson = maExpenseAmountList;
    public String schemeQuantity = orderQuantity;
    public String schemeType = schemeTypeId;
    public String segmentId = channelId;
    public String settingId = valueId;
    public String settingsTable = maValues;
    public String settingType = type;
    public String stageOptionTable = maEnquiryStageTable;
    public String startDate = maStartDateTime;
    public String statusCode = commentType;
    public String statusGroup = maMethodId;
    public String statusLevel = amountDueUpdateType;
    public String statusLogTable = maBuyerHistory;
    public String stock = maEmployeeStock;
    public String stockQuantity = quantity;
    public String stockStatus = stockStatusId;
    public String supplierName = buyerName;
    public String syncStatus = uploadStatus;
    public String targetValue = maTargetValue;
    public String taskDescription = maDescription;
    public String taskId = maTaskId;
    public String taskPriorityId = maPriorityId;
    public String taskPriorityName = maPriorityName;
    public String taskStatusId = maStatusId;
    public String taskStatusName = maStatusName;
    /**
     * Copies taskName, which holds ma_name, so the task title shares its column string with
     * maName, displayName and orgName. Only the table each query qualifies it with tells them
     * apart.
     */
    public String taskTitle = taskName;
    public String transactionStatusTable = maPaymentStatus;
    public String unit = maUnit;
    public String unitValue = value;
    public String validFrom = dateStart;
    public String validTo = dateEnd;
    public String zoneName = stateName;
    public String zoneRowId = stateId;

    // Tables and columns with no counterpart above (most are created only by DatabaseHelper).
    public String actionUrl = "action_url";
    public String activityAnswerId = "activity_answer_id";
    public String activityCategory = "activity_category";
    public String activityId = "activity_id";
    public String activityOwner = "activity_owner";
    public String activitySubmissionId = "activity_submission_id";
    public String activityType = "activity_type";
    public String addedBy = "added_by";
    public String additionalInfo = "additional_info";
    public String address = "address";
    public String altitude = "altitude";
    public String answer = "answer";
    public String answerFieldId = "answer_field_id";
    public String answerRemark = "answer_remark";
    public String answerText = "answer_text";
    public String answerValue = "answer_value";
    public String approvedBy = "approved_by";
    /**
     * Although grouped with the new names, balanceAmount, balanceTable, buyersTable and groupName
     * copy earlier fields rather than holding literals. They give amount_due,
     * ma_organization_relations, ma_organization and ma_address_1. Every other field in this group
     * has its own literal.
     */
    public String balanceAmount = amountDue;
    public String balanceTable = maOrganizationRelations;
    public String barcode = "barcode";
    public String buyersTable = maOrganization;
    public String buyProductId = "buy_product_id";
    public String callCount = "call_count";
    public String callDuration = "call_duration";
    public String callerName = "caller_name";
    public String callLogId = "call_log_id";
    public String callType = "call_type";
    public String catalogId = "catalog_id";
    public String catalogSettingId = "catalog_setting_id";
    public String categoryIcon = "category_icon";
    public String categoryIds = "category_ids";
    public String categoryLimit = "category_limit";
    public String childCategoryId = "child_category_id";
    public String collectionValue = "collection_value";
    public String completedDate = "completed_date";
    public String contactNote = "contact_note";
    public String contactPriority = "contact_priority";
    public String contactRole = "contact_role";
    public String contactType = "contact_type";
    public String customerAnswerId = "customer_answer_id";
    public String customerContactEmail = "customer_contact_email";
    public String customerGroupId = "customer_group_id";
    public String customerRequestId = "customer_request_id";
    public String customFieldItemId = "custom_field_item_id";
    /**
     * This field and organizationOrderTable hold table names under a Table-suffixed field name,
     * ma_custom_field and ma_organization_order. The other table names in this group use field
     * names that start with ma.
     */
    public String customFieldTable = "ma_custom_field";
    public String customLabel = "custom_label";
    public String defaultLabel = "default_label";
    public String deliveredBy = "delivered_by";
    public String deliveryId = "delivery_id";
    public String deliveryModeId = "delivery_mode_id";
    public String deliveryModeName = "delivery_mode_name";
    public String deliveryNote = "delivery_note";
    public String deliveryStatusId = "delivery_status_id";
    public String deliveryTime = "delivery_time";
    public String demoCount = "demo_count";
    public String department = "department";
    public String designation = "designation";
    public String deviceCode = "device_code";
    public String deviceName = "device_name";
    public String discountAmount = "discount_amount";
    public String discountPercent = "discount_percent";
    public String discountRate = "discount_rate";
    public String driverName = "driver_name";
    public String endDay = "end_day";
    public String errorMessage = "error_message";
    public String expenseTitle = "expense_title";
    public String extraOrderFlag = "extra_order_flag";
    public String failedRequestId = "failed_request_id";
    public String faqId = "faq_id";
    public String fetchedAt = "fetched_at";
    public String fieldId = "field_id";
    public String fieldLabel = "field_label";
    public String fieldName = "field_name";
    public String fieldOptionId = "field_option_id";
    public String fieldOptions = "field_options";
    public String fieldOrder = "field_order";
    public String fieldType = "field_type";
    public String fieldValue = "field_value";
    public String formFieldId = "form_field_id";
    public String freeQuantity = "free_quantity";
    public String geoKey = "geo_key";
    public String geoLabel = "geo_label";
    public String geoPointId = "geo_point_id";
    public String getProductId = "get_product_id";
    public String groupName = maAddress1;
    public String header = "header";
    public String hsnCode = "hsn_code";
    public String incentiveStatus = "incentive_status";
    public String incentiveType = "incentive_type";
    public String incentiveValue = "incentive_value";
    public String isDefaultUnit = "is_default_unit";
    public String isEditable = "is_editable";
    public String isFeatured = "is_featured";
    public String isMandatory = "is_mandatory";
    public String isNew = "is_new";
    public String isPreferred = "is_preferred";
    public String isPrimary = "is_primary";
    public String isPublic = "is_public";
    public String isRead = "is_read";
    public String isRecurring = "is_recurring";
    public String isReturnable = "is_returnable";
    public String isSynced = "is_synced";
    public String isVisible = "is_visible";
    public String itemBrand = "item_brand";
    public String itemQuantity = "item_quantity";
    public String itemSize = "item_size";
    public String itemUnit = "item_unit";
    public String keyDescription = "key_description";
    public String labelHint = "label_hint";
    public String labelKey = "label_key";
    public String labelType = "label_type";
    public String languageCode = "language_code";
    public String leadCount = "lead_count";
    public String linkedId = "linked_id";
    public String linkedOrganizationId = "linked_organization_id";
    public String linkType = "link_type";
    /**
     * The group is ordered by field name without regard to case, so mappingGroupId and the max
     * fields sit among the ma_ table names.
     */
    public String maActivities = "ma_activities";
    public String maActivityAnswers = "ma_activity_answers";
    public String maActivityManufacturers = "ma_activity_manufacturers";
    public String maActivitySubmissions = "ma_activity_submissions";
    public String maBuyerCategoryPrices = "ma_buyer_category_prices";
    public String maCallLogs = "ma_call_logs";
    public String maCatalogLinks = "ma_catalog_links";
    public String maCatalogProducts = "ma_catalog_products";
    public String maCatalogs = "ma_catalogs";
    public String maCatalogSettings = "ma_catalog_settings";
    public String maChildCategories = "ma_child_categories";
    public String maCustomerContacts = "ma_customer_contacts";
    public String maCustomerOffers = "ma_customer_offers";
    public String maCustomerRatings = "ma_customer_ratings";
    public String maCustomerRequests = "ma_customer_requests";
    public String maDeliveries = "ma_deliveries";
    public String maDeliveryModes = "ma_delivery_modes";
    public String maEmployeeContacts = "ma_employee_contacts";
    public String maFailedRequests = "ma_failed_requests";
    public String maFaqs = "ma_faqs";
    public String maFieldMappings = "ma_field_mappings";
    public String maFieldOptions = "ma_field_options";
    public String maFields = "ma_fields";
    public String maFormFields = "ma_form_fields";
    public String maForms = "ma_forms";
    public String maGeoCache = "ma_geo_cache";
    public String maGeoPoints = "ma_geo_points";
    public String maIncentives = "ma_incentives";
    public String maLabelKeys = "ma_label_keys";
    public String maLanguageLabels = "ma_language_labels";
    public String maLanguageTranslations = "ma_language_translations";
    public String maNotifications = "ma_notifications";
    public String maOfferBuyers = "ma_offer_buyers";
    public String maOfferIncentives = "ma_offer_incentives";
    public String maOffers = "ma_offers";
    public String maPendingRequests = "ma_pending_requests";
    public String mappingGroupId = "mapping_group_id";
    public String maPriceListProducts = "ma_price_list_products";
    public String maPriceLists = "ma_price_lists";
    public String maProductCategoryPrices = "ma_product_category_prices";
    public String maRequestItems = "ma_request_items";
    public String maStateId = "ma_state_id";
    public String maSubCategories = "ma_sub_categories";
    public String maSubCategoryDetails = "ma_sub_category_details";
    public String maSubmissionCustomerAnswers = "ma_submission_customer_answers";
    public String maSubmissionCustomers = "ma_submission_customers";
    public String maSyncLog = "ma_sync_log";
    public String maTargetAchievements = "ma_target_achievements";
    public String maTeamMembers = "ma_team_members";
    public String maTeams = "ma_teams";
    public String maTerritories = "ma_territories";
    public String maTerritoryCustomers = "ma_territory_customers";
    public String maTerritoryMembers = "ma_territory_members";
    public String maTransporters = "ma_transporters";
    public String maUserValues = "ma_user_values";
    public String maxDiscount = "max_discount";
    public String maxLength = "max_length";
    public String maxMembers = "max_members";
    public String maxQuantity = "max_quantity";
    public String maxScore = "max_score";
    public String maZoneName = "ma_zone_name";
    public String meetingCount = "meeting_count";
    public String memberEmail = "member_email";
    public String memberEmployeeId = "member_employee_id";
    public String memberName = "member_name";
    public String memberRole = "member_role";
    public String metaTitle = "meta_title";
    public String minimumStock = "minimum_stock";
    public String minLength = "min_length";
    public String minQuantity = "min_quantity";
    public String mrp = "mrp";
    public String newCustomerCount = "new_customer_count";
    public String notificationId = "notification_id";
    public String offerBuyerId = "offer_buyer_id";
    public String offerDescription = "offer_description";
    public String offerId = "offer_id";
    public String offerName = "offer_name";
    public String offerType = "offer_type";
    public String officeInTime = "office_in_time";
    public String officeOutTime = "office_out_time";
    public String optionList = "option_list";
    public String optionValue = "option_value";
    public String orderCount = "order_count";
    public String organizationOrderTable = "ma_organization_order";
    public String otherCount = "other_count";
    public String overtime = "overtime";
    public String packSize = "pack_size";
    public String parentCatalogId = "parent_catalog_id";
    public String parentTaskId = "parent_task_id";
    public String parentTeamId = "parent_team_id";
    public String payload = "payload";
    public String paymentMode = "payment_mode";
    public String payoutAmount = "payout_amount";
    public String payoutDate = "payout_date";
    public String pendingQuantity = "pending_quantity";
    public String pendingRequestId = "pending_request_id";
    public String periodEnd = "period_end";
    public String periodStart = "period_start";
    public String placeName = "place_name";
    public String priceGroupId = "price_group_id";
    public String priceGroupName = "price_group_name";
    public String priceListId = "price_list_id";
    public String priceListProductId = "price_list_product_id";
    public String priceStatus = "price_status";
    public String priceType = "price_type";
    public String priority = "priority";
    public String priorityLevel = "priority_level";
    public String productCount = "product_count";
    public String quantityCount = "quantity_count";
    public String rating = "rating";
    public String referenceNumber = "reference_number";
    public String remark = "remark";
    public String reminderDate = "reminder_date";
    public String reminderFlag = "reminder_flag";
    public String requestBody = "request_body";
    public String requestDate = "request_date";
    public String requestImage = "request_image";
    public String requestItemId = "request_item_id";
    public String requestMethod = "request_method";
    public String requestParams = "request_params";
    public String requestTag = "request_tag";
    public String requestUrl = "request_url";
    public String responseBody = "response_body";
    public String retryCount = "retry_count";
    public String salesValue = "sales_value";
    public String schemeDescription = "scheme_description";
    public String schemePrice = "scheme_price";
    public String schemeTax = "scheme_tax";
    public String score = "score";
    public String screenName = "screen_name";
    public String showPrices = "show_prices";
    public String startDay = "start_day";
    public String statusValue = "status_value";
    public String subCategoryId = "sub_category_id";
    public String submissionCustomerId = "submission_customer_id";
    public String submissionStatus = "submission_status";
    public String submittedBy = "submitted_by";
    public String syncCount = "sync_count";
    public String syncFlag = "sync_flag";
    public String syncKey = "sync_key";
    public String syncTime = "sync_time";
    public String targetPeriod = "target_period";
    public String targetStatus = "target_status";
    public String targetUnit = "target_unit";
    public String taskRemark = "task_remark";
    public String teamId = "team_id";
    public String teamMemberId = "team_member_id";
    public String teamName = "team_name";
    public String teamRole = "team_role";
    public String teamType = "team_type";
    public String territoryCustomerId = "territory_customer_id";
    public String territoryId = "territory_id";
    public String territoryLevel = "territory_level";
    public String territoryMemberId = "territory_member_id";
    public String trackingNumber = "tracking_number";
    public String translatedLabel = "translated_label";
    public String transporterId = "transporter_id";
    public String unitId = "unit_id";
    public String uploadAction = "upload_action";
    public String vehicleNumber = "vehicle_number";
    public String visitCount = "visit_count";
    public String visitNumber = "visit_number";

    // Obfuscated names read by the OrganizationInteractor pieces. Each one is the position of a
    // field above in declaration order (a..z, A..Z, then a0..Z0, a1..Z1, ...), so it takes that
    // field's value: C is the 29th field, buyerId.
    public String e = customerId;
    /**
     * h and H are separate fields whose names differ only in case: h gives name and H gives
     * readStatus. The same holds for i and I, which give total and modifyStatus, and for j and J,
     * which give date_added and comment.
     */
    public String h = name;
    public String i = total;
    public String j = dateAdded;
    /**
     * C and D copy buyerId and sellerId. G and K copy the shared status and type columns, not the
     * ma_-prefixed organization ones.
     */
    public String C = buyerId;
    public String D = sellerId;
    public String G = status;
    public String H = readStatus;
    public String I = modifyStatus;
    public String J = comment;
    public String K = type;
    public String L = orderId;
    /**
     * N copies organizationId and gives organization_id. Z1, further down, copies maOrganizationId
     * and gives ma_organization_id, so the two are different strings.
     */
    public String N = organizationId;
    /**
     * P copies manufactureId without the r, so it gives manufacture_id rather than
     * manufacturer_id.
     */
    public String P = manufactureId;
    public String Q = sortOrder;
    /**
     * R, S and T copy the channel, level and grade id columns, giving channel_id, level_id and
     * grade_id.
     */
    public String R = channelId;
    public String S = levelId;
    public String T = gradeId;
    public String Y = value;
    /**
     * g0 copies uploadStatus and v0 copies maOrder, so they give upload_status and ma_order.
     */
    public String g0 = uploadStatus;
    public String v0 = maOrder;
    public String C1 = dateModified;
    public String U1 = latitude;
    public String V1 = longitude;
    /**
     * Y1 through t2 copy the organization table name and its ma_-prefixed columns in the order
     * declared above, from maOrganization to maActivationFlag. maOtpVerification, declared after
     * them, has no copy among these fields.
     */
    public String Y1 = maOrganization;
    public String Z1 = maOrganizationId;
    public String a2 = maName;
    public String b2 = maEmail;
    public String c2 = maTelephone;
    public String d2 = maMobileVerification;
    /**
     * e2 copies maStatus and gives ma_status, while G copies the shared status. The same split
     * holds for f2, which gives ma_approved, and x2, which gives approved.
     */
    public String e2 = maStatus;
    public String f2 = maApproved;
    public String g2 = maCompanyId;
    public String h2 = maTaxId;
    public String i2 = maAddress1;
    public String j2 = maAddress2;
    public String k2 = maCity;
    public String l2 = maPincode;
    public String m2 = maCountry;
    public String n2 = maDateAdded;
    public String o2 = maDateModified;
    public String p2 = maState;
    public String q2 = maAddedByOrg;
    public String r2 = maAddedAs;
    public String s2 = maImage;
    public String t2 = maActivationFlag;
    /**
     * v2 copies the relations table name, one of five fields that give ma_organization_relations.
     */
    public String v2 = maOrganizationRelations;
    public String x2 = approved;
    /**
     * R2, S2 and T2 give ma_states, state_id and state_name, the same strings as maZones,
     * zoneRowId and zoneName.
     */
    public String R2 = maStates;
    public String S2 = stateId;
    public String T2 = stateName;
    /**
     * J3 and K3 give ma_permissions and route. L3 and M3 give ma_beat and beat_id.
     */
    public String J3 = maPermissions;
    public String K3 = route;
    public String L3 = maBeat;
    public String M3 = beatId;
    /**
     * O3 to U3 copy dayOfWeek1 to dayOfWeek7 in order, so O3 gives day_of_week_1 and U3 gives
     * day_of_week_7.
     */
    public String O3 = dayOfWeek1;
    public String P3 = dayOfWeek2;
    public String Q3 = dayOfWeek3;
    public String R3 = dayOfWeek4;
    public String S3 = dayOfWeek5;
    public String T3 = dayOfWeek6;
    public String U3 = dayOfWeek7;
    public String V3 = repeatFrequency;
    public String W3 = week;
    /**
     * X3 copies maBeatToBuyers and gives ma_beat_to_buyers.
     */
    public String X3 = maBeatToBuyers;
    public String p4 = maBuyerHistory;
    public String q4 = buyerHistoryId;
    public String r4 = commentType;
    /**
     * t4, w4 and x4 give ma_levels, specific_dates and ma_values.
     */
    public String t4 = maLevels;
    public String w4 = specificDates;
    public String x4 = maValues;
    /**
     * A4 gives the table name ma_contact_person_name, not the contact_person_name column that
     * defaultSortColumn copies.
     */
    public String A4 = maContactPersonName;
    public String b5 = creditLimit;
    public String W5 = maCityId;
    public String Y5 = maZoneId;
    /**
     * g8 and z8 give ma_comments and comment_tag.
     */
    public String g8 = maComments;
    public String z8 = commentTag;
    /**
     * D9 gives order_total and T9 gives source, the same strings as orderTotal and sourceType.
     */
    public String D9 = orderTotal;
    public String T9 = sourceType;
}
