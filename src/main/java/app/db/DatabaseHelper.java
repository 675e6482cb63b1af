/*
 * Builds the SQL for every table of the local SQLite database, runs it when the database is first
 * created, and upgrades databases stamped with an older schema number to the one passed to the
 * superclass. The CREATE statements are assembled from ColumnNames fields: two in field
 * initializers and the rest in the constructor, before any callback can run. onCreate executes all
 * of them and then seeds the key-value settings rows, a set of preset comment rows and the payment
 * statuses. onUpgrade walks a chain of version-gated blocks that run Migrations statements and
 * rewrite some of the same seed rows, sharing the seeding helpers with onCreate so both paths
 * store the same defaults.
 */
package app.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.util.MiscUtil;

import migration.Migrations;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Creates the local schema, seeds its default rows and migrates databases of older versions.
 */
@SuppressLint("Range")
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Source of every table and column name in this class. It is declared before the two
     * statements built in field initializers because Java runs field initializers in textual
     * order; if it were moved below them it would still be null while those strings are built, and
     * construction would throw NullPointerException.
     */
    private ColumnNames columns = new ColumnNames();
    /**
     * Built in a field initializer rather than in the constructor, so it relies only on columns
     * being initialized above it. The id uses AUTOINCREMENT, which means SQLite never hands out an
     * id again once its row has been deleted, even if that id was the highest.
     */
    String createEnquirySql = "Create table " + columns.maEnquiry + "(" + columns.enquiryId + " integer Primary key autoincrement,"
            + columns.enquiryPrefix + " text," + columns.enquiryNumber + " integer," + columns.buyerId + " integer,"
            + columns.sellerId + " integer," + columns.name + " text," + columns.uploadStatus + " integer,"
            + columns.dateAdded + " datetime);";
    /**
     * The upload status column here is declared text, so integers written to it are stored as text
     * under SQLite's type affinity rules; the enquiry table above declares the same column as
     * integer. The total uses the four-decimal type string taken from columns.
     */
    String createEnquiryHistorySql = "Create table " + columns.maEnquiryHistory + "(" + columns.enquiryHistoryId
            + " integer Primary key autoincrement," + columns.enquiryId + " integer," + columns.employeeId + " integer,"
            + columns.customerId + " integer,"
            + columns.buyerStatus + " integer," + columns.sellerStatus + " integer," + columns.enquiryStage + " integer,"
            + columns.uploadStatus + " text," + columns.name + " text," + columns.total + " " + columns.decimal15_4Type + ","
            + columns.assignee + " integer," + columns.dateAdded + " datetime);";
    /**
     * This field and the ones below are filled in by the constructor and are null until it
     * finishes. onCreate and onUpgrade cannot run earlier, because SQLiteOpenHelper calls them
     * only when the database is first opened through getWritableDatabase or getReadableDatabase.
     */
    String createEnquiryCommentSql;
    String createEnquiryProductSql;
    String createEnquiryProductHistorySql;
    String createEnquiryStatusSql;
    String createEnquiryStageSql;
    String createOrderSql;
    String createOrderHistorySql;
    String createOrderProductSql;
    String createOrderStatusSql;
    String createOrderTotalSql;
    String createLeadIndustrySegmentSql;
    String createLeadSourceSql;
    String createLeadStatusSql;
    String createLeadTypeSql;
    String createLeadsSql;
    String createLeadHistorySql;
    String createLeadToContactSql;
    String createLeadStageSql;
    String createCartProductsSql;
    String createEmployeesSql;
    String createLocationSql;
    String createOrganizationSql;
    String createCustomerToBeatSql;
    String createBuyerCategoryPricesSql;
    String createPaymentsSql;
    String createPaymentStatusSql;
    String createPaymentHistorySql;
    String createDeliveriesSql;
    String createDeliveryModesSql;
    String createTransportersSql;
    String createZonesSql;
    String createProductsSql;
    String createProductCategoryPricesSql;
    String createSyncLogSql;
    String createProductQuantitiesSql;
    String createContactsSql;
    String createOffersSql;
    String createOfferBuyersSql;
    String createCategoriesSql;
    String createSubCategoriesSql;
    String createChildCategoriesSql;
    String createValuesSql;
    String createOrganizationStockSql;
    String createFieldMappingsSql;
    String createFieldsSql;
    String createUserValuesSql;
    String createImageCacheSql;
    String createCustomerRatingsSql;
    String createNotificationsSql;
    String createPendingRequestsSql;
    String createFailedRequestsSql;
    String createTasksSql;
    String createTaskStatusesSql;
    String createTaskPrioritiesSql;
    String createCitiesSql;
    String createProductUnitsSql;
    String createExpensesSql;
    String createExpenseTypesSql;
    String createLanguageLabelsSql;
    String createLabelKeysSql;
    String createLanguageTranslationsSql;
    /**
     * From here on the statement fields are private; within this class both groups are written
     * only by the constructor and read only by onCreate.
     */
    private String createFormsSql;
    private String createFormFieldsSql;
    private String createFieldOptionsSql;
    private String createActivitiesSql;
    private String createActivityAnswersSql;
    private String createActivitySubmissionsSql;
    private String createSubmissionCustomersSql;
    private String createSubmissionCustomerAnswersSql;
    private String createCustomerRequestsSql;
    private String createRequestItemsSql;
    private String createCommentsSql;
    private String createCatalogsSql;
    private String createCatalogLinksSql;
    private String createCatalogProductsSql;
    private String createPriceListsSql;
    private String createPriceListProductsSql;
    private String createTerritoriesSql;
    private String createTerritoryMembersSql;
    private String createSubCategoryDetailsSql;
    private String createTerritoryCustomersSql;
    private String createCustomerContactsSql;
    private String createEmployeeContactsSql;
    private String createCallLogsSql;
    private String createSchemesSql;
    private String createTargetsSql;
    private String createTargetAchievementsSql;
    private String createIncentivesSql;
    private String createFaqsSql;
    private String createManufacturersSql;
    private String createActivityManufacturersSql;
    private String createTeamMembersSql;
    private String createTeamsSql;
    private String createGeoCacheSql;
    private String createGeoPointsSql;
    private String createCustomerOffersSql;
    private String createOfferIncentivesSql;
    private String createExpenseCategoriesSql;
    private String createCatalogSettingsSql;
    private String createOrganizationRelationsSql;
    private String createChannelsSql;
    private String createLevelsSql;
    private String createGradesSql;
    private String createPermissionsSql;
    private String createBeatSql;
    private String createBeatToBuyersSql;
    private String createBuyerHistorySql;
    private String createOrganizationOrderSql;
    private String createProductPriceSql;
    private String createCategoryPathSql;
    private String createProductToCategorySql;
    private String createProductBatchSql;
    private String createProductBatchListSql;
    private String createProductBatchQuantitySql;
    private String createStockAuditGroupHistorySql;
    private String createStockAuditHistorySql;
    private String createCustomFieldSql;
    private String createPaymentMethodsSql;
    private String createTargetPlanSql;
    private String createEmployeeTargetAchieveSql;
    private String createFormMasterSql;
    private String createFormSql;
    private String createQuestionTypeSql;
    private String createQuestionsSql;
    private String createQuestionOptionsSql;
    private String createFormAnswerSql;
    private String createFormHistorySql;
    private String createFormAnswerHistorySql;
    private String createFormToManufacturerSql;
    private String createTagSql;
    private String createTagDetailSql;
    private String createReturnSql;
    private String createReturnReasonSql;
    private String createReturnStatusSql;
    private String createFeedsSql;
    private String createFeedCommentsSql;
    private String createFeedsLikesSql;
    private String createDeviceInfoSql;
    private String createGeofenceSql;
    private String createGeofenceLogSql;
    private String createAttendanceReportsSql;
    private String createOutletReportsSql;
    private String createOutletsOnBeatSql;
    private String createLinesReportsSql;
    /**
     * Kept for the lifetime of the helper and used only in onUpgrade, to open shared preferences
     * and to construct MiscUtil.
     */
    Context context;

    /**
     * Passes the database name, a null cursor factory (so the default cursor is used) and schema
     * version 58 to SQLiteOpenHelper. Nothing is opened here; on first open the platform compares
     * the stored version with 58 and calls onCreate, onUpgrade or onDowngrade. Raising this number
     * needs a matching oldVersion < N block at the end of onUpgrade and the same change in the
     * create statements, so that fresh installs and upgraded databases end up with one schema.
     */
    public DatabaseHelper(Context context) {
        super(context, "demochan", null, 58);
        // Its type code is spliced into several statements as the literal default of the
        // sourceType column. Rows inserted without a source type therefore read back with the NONE
        // code instead of NULL, in the enquiry comment, order history, lead history, organization,
        // customer-to-beat, payment history, expense and buyer history tables.
        AppConstants.AttachmentSource noSource = AppConstants.AttachmentSource.NONE;
        // Each comment row points at both an enquiry history row and an enquiry, and carries the
        // employee and customer ids with it, so readers can filter on any of them without joining
        // another table.
        createEnquiryCommentSql = "Create table " + columns.maEnquiryHistoryComment + "(" + columns.enquiryCommentId
                + " integer  primary key autoincrement," + columns.enquiryHistoryId + " integer," + columns.enquiryId
                + " integer," + columns.employeeId + " integer," + columns.comment + " text," + columns.type + " integer,"
                + columns.commentId + " integer," + columns.customerId + " integer,"
                + columns.dateAdded + " datetime," + columns.name + " text," + columns.sourceType + " integer default "
                + noSource.getType() + ");";
        // Quantity uses the two-decimal type, while price, total and tax use the four-decimal one;
        // both are column type strings held by columns. The five customField and five field
        // columns are free text copied per line, so each enquiry line keeps its own values
        // whatever later happens to the product row.
        createEnquiryProductSql = "Create table " + columns.maEnquiryProduct + "(" + columns.enquiryProductId
                + " integer Primary Key autoincrement," + columns.enquiryId + " integer," + columns.productId + " integer,"
                + columns.name + " text," + columns.model + " text," + columns.quantity + " " + columns.decimal08_2Type + ", "
                + columns.price + " " + columns.decimal15_4Type + "," + columns.total + " " + columns.decimal15_4Type + ","
                + columns.tax + " " + columns.decimal15_4Type + "," + columns.customField1 + " text," + columns.customField2
                + " text," + columns.customField3 + " text," + columns.customField4 + " text," + columns.customField5
                + " text," + columns.field1 + " text," + columns.field2 + " text," + columns.field3 + " text,"
                + columns.field4 + " text," + columns.field5 + " text);";
        // Compared with the live enquiry product table, this history copy adds dateAdded, maUnit
        // and value columns and declares quantity as integer instead of the decimal type. It has
        // no unique constraint, so several history rows for the same product and history id can
        // coexist.
        createEnquiryProductHistorySql = "Create table " + columns.maEnquiryProductHistory + "(" + columns.enquiryProductHistoryId
                + " integer Primary Key autoincrement, " + columns.enquiryHistoryId + " integer, " + columns.enquiryId
                + " integer, " + columns.productId + " integer, " + columns.name + " text, " + columns.model + " text, "
                + columns.quantity + " integer, " + columns.price + " " + columns.decimal15_4Type + "," + columns.total + " "
                + columns.decimal15_4Type + "," + columns.tax + " " + columns.decimal15_4Type + "," + columns.dateAdded
                + " datetime," + columns.customField1 + " text," + columns.customField2 + " text," + columns.customField3
                + " text," + columns.customField4 + " text," + columns.customField5 + " text," + columns.field1 + " text,"
                + columns.field2 + " text," + columns.field3 + " text," + columns.field4 + " text," + columns.field5
                + " text," + columns.maUnit + " text," + columns.value + " integer)";
        // An enquiry status belongs to an organization through organizationId, so the same status
        // name can appear once for each organization.
        createEnquiryStatusSql = "Create table " + columns.maEnquiryStatus + "(" + columns.enquiryStatusId
                + " integer Primary Key autoincrement, " + columns.name + " text, " + columns.organizationId + " integer);";
        // The stage id is an integer primary key without AUTOINCREMENT: an insert that supplies an
        // id keeps it, and an insert that omits it gets the current largest id plus one, which can
        // repeat an id that was deleted.
        createEnquiryStageSql = "Create table " + columns.maEnquiryStage + "(" + columns.enquiryStageId + " integer primary key, "
                + columns.name + " text, " + columns.probability + " integer);";
        // customerId defaults to 0, so orders stored without a customer compare equal to 0 rather
        // than NULL in queries. currencyValue is declared with an inline decimal(15,8), which
        // SQLite gives NUMERIC affinity, and amountDue is float, which gives REAL affinity.
        createOrderSql = "Create table " + columns.maOrder + "(" + columns.orderId + " integer primary key autoincrement,"
                + columns.buyerName + " text," + columns.status + " text," + columns.dateAdded + " datetime," + columns.total
                + " " + columns.decimal15_4Type + "," + columns.currencyCode + " text," + columns.currencyValue
                + " decimal(15,8)," + columns.shippingAddress1 + " text," + columns.shippingAddress2 + " text,"
                + columns.shippingCity + " text," + columns.shippingPostcode + " text," + columns.paymentMethod + " text,"
                + columns.shippingMethod + " text," + columns.sellerId + " integer," + columns.buyerId + " integer,"
                + columns.sellerName + " text," + columns.flagTick + " integer," + columns.orderStatusId + " integer,"
                + columns.enquiryId + " integer," + columns.orderNumber + " integer," + columns.orderPrefix + " text,"
                + columns.orderType + " integer,"
                + columns.amountDue + " float," + columns.customerId + " integer default 0," + columns.customerName
                + " text," + columns.invoiceId + " text);";
        // An order can gather many history rows, each with its own type, status, comment and
        // optional image URL; the notify flag and orderStatusId are stored per row instead of
        // being read from the order.
        createOrderHistorySql = "Create table " + columns.maOrderHistory + "(" + columns.orderHistoryId
                + " integer primary key autoincrement," + columns.orderId + " integer," + columns.employeeId + " integer,"
                + columns.notify + " integer," + columns.type + " integer," + columns.comment + " text," + columns.status
                + " integer," + columns.dateAdded + " datetime," + columns.name + " text," + columns.imageUrl + " text,"
                + columns.orderStatusId + " integer," + columns.sourceType + " integer default " + noSource.getType() + ");";
        // Each line keeps the current price, tax and quantity together with their original values
        // and the scheme fields, so a scheme can be shown or removed later from the row alone.
        // schemeId defaults to 0, so lines written without a scheme compare equal to 0 rather than
        // NULL.
        createOrderProductSql = "Create table " + columns.maOrderProduct + "(" + columns.orderProductId
                + " integer Primary Key autoincrement, " + columns.orderId + " integer, " + columns.productId + " integer,"
                + columns.field1 + " text," + columns.field2 + " text," + columns.field3 + " text," + columns.field4
                + " text," + columns.field5 + " text, " + columns.name + " text, " + columns.model + " text, "
                + columns.quantity + " " + columns.decimal08_2Type + " ,  " + columns.price + " " + columns.decimal15_4Type
                + "," + columns.total + " " + columns.decimal15_4Type + "," + columns.tax + " " + columns.decimal15_4Type
                + "," + columns.dateAdded + " datetime," + columns.reward + " integer," + columns.customField1 + " text,"
                + columns.customField2 + " text," + columns.customField3 + " text," + columns.customField4 + " text,"
                + columns.customField5 + " text," + columns.maUnit + " text," + columns.schemeId + " integer default 0,"
                + columns.batchInfo + " text," + columns.originalPrice + " " + columns.decimal15_4Type + ","
                + columns.originalTax + " " + columns.decimal15_4Type + ","
                + columns.schemeName + " text," + columns.value + " integer," + columns.schemePrice + " text,"
                + columns.schemeTax + " text," + columns.originalQuantity + " text," + columns.additionalInfo + " text)";
        // invUpdateType and status are stored per order status together with the owning
        // organization, so the same status name can be kept once for each organization.
        createOrderStatusSql = "Create table " + columns.maOrderStatus + "(" + columns.orderStatusId
                + " integer Primary Key autoincrement, " + columns.organizationId + " integer , " + columns.invUpdateType
                + " integer , " + columns.status + " integer , " + columns.name + " text);";
        // Rows are linked to orders only through orderId; an order can have any number of total
        // rows, each with its own code, title, text, numeric value and sortOrder.
        createOrderTotalSql = "Create table " + columns.maOrderTotal + "(" + columns.orderTotalId
                + " integer primary key autoincrement," + columns.orderId + " integer," + columns.code + " text,"
                + columns.title + " text," + columns.text + " text," + columns.value + " " + columns.decimal15_4Type + ","
                + columns.sortOrder + " integer)";
        // This table and the lead source, status and type tables below use integer primary keys
        // without AUTOINCREMENT, so ids given on insert are kept as given. The version 5 upgrade
        // drops and rebuilds the industry segment table with this same two-column shape.
        createLeadIndustrySegmentSql = "Create table " + columns.maLeadIndustrySegment + "(" + columns.leadIndustrySegmentId
                + " integer primary key," + columns.leadIndustrySegmentName + " text);";
        createLeadSourceSql = "Create table " + columns.maLeadSource + "(" + columns.leadSourceId + " integer primary key,"
                + columns.leadSourceName + " text);";
        createLeadStatusSql = "Create table " + columns.maLeadStatus + "(" + columns.leadStatusId + " integer primary key,"
                + columns.leadStatusName + " text);";
        createLeadTypeSql = "Create table " + columns.maLeadType + "(" + columns.leadTypeId + " integer primary key,"
                + columns.leadTypeName + " text);";
        // The date columns are declared datetime, which SQLite maps to NUMERIC affinity: a
        // formatted date string is kept as text, while text that reads as a number is converted to
        // a number. companyState, leadSource and leadIndustrySegment hold integer ids rather than
        // names.
        createLeadsSql = "Create table " + columns.maLeads + "(" + columns.leadId + " integer  primary key autoincrement,"
                + columns.leadType + " integer," + columns.companyAddress1 + " text," + columns.companyAddress2 + " text,"
                + columns.companyCity + " text," + columns.companyPostcode + " text," + columns.companyState + " integer,"
                + columns.companyWebsite + " text," + columns.contactPersonName + " text," + columns.contactPersonTitle
                + " text," + columns.contactPersonDesignation + " text," + columns.contactPersonPhone + " text,"
                + columns.contactPersonMobile + " text," + columns.contactPersonEmail + " text," + columns.leadSource
                + " integer," + columns.leadEstimatedValue + " integer," + columns.leadIndustrySegment + " integer,"
                + columns.leadOwnerId + " integer," + columns.companyName + " text," + columns.leadStatus + " integer,"
                + columns.leadStageId + " integer," + columns.organizationId + " integer," + columns.dateAdded + " datetime,"
                + columns.dateModified + " datetime," + columns.leadUploadStatus + " integer," + columns.leadStatusComment
                + " text," + columns.followUpDate + " datetime," + columns.expectedClosingDate + " datetime,"
                + columns.actualClosedDate + " datetime," + columns.leadCreator + " integer);";
        // Lead history rows link to a lead only by leadId; status is stored as text here even
        // though the leads table keeps its own status as an integer.
        createLeadHistorySql = "Create table " + columns.maLeadHistory + "(" + columns.leadHistoryId
                + " integer primary key autoincrement," + columns.leadId + " integer," + columns.employeeId + " integer,"
                + columns.type + " integer," + columns.status + " text," + columns.dateAdded + " datetime," + columns.comment
                + " text," + columns.sourceType + " integer default " + noSource.getType() + ");";
        // Links leads to contacts with an own autoincrement id and no unique constraint, so the
        // same lead and contact can be linked by more than one row unless the caller checks first.
        createLeadToContactSql = "Create table " + columns.maLeadToContact + "(" + columns.leadContactId
                + " integer primary key autoincrement," + columns.organizationId + " integer," + columns.leadId + " integer,"
                + columns.contactId + " integer," + columns.uploadStatus + " integer," + columns.dateModified + " datetime,"
                + columns.dateAdded + " datetime);";
        createLeadStageSql = "Create table " + columns.maLeadStage + "(" + columns.leadStageId + " integer primary key,"
                + columns.leadStageName + " text);";
        // Has no primary key or unique constraint, so writing the same buyer and product twice
        // produces two rows unless the caller updates or deletes the earlier row first.
        createCartProductsSql = "Create table " + columns.maCartProducts + "(" + columns.buyerId + " integer,"
                + columns.manufacturerId + " integer, " + columns.productId + " integer, " + columns.quantity + " integer, "
                + columns.price + " " + columns.decimal15_4Type + "," + columns.field1 + " text," + columns.field2 + " text,"
                + columns.field3 + " text," + columns.field4 + " text," + columns.field5 + " text, " + columns.name
                + " text, " + columns.model + " text," + columns.customField1 + " text," + columns.customField2 + " text,"
                + columns.customField3 + " text," + columns.customField4 + " text," + columns.customField5 + " text, "
                + columns.sellerId + " integer);";
        // Employee ids are integer primary keys without AUTOINCREMENT, so ids given on insert are
        // kept; status defaults to 1 when an employee is inserted without one.
        createEmployeesSql = "Create table " + columns.maEmployees + "(" + columns.employeeId + " integer primary key,"
                + columns.employeeName + " text," + columns.supervisorChain + " text," + columns.employeeImage + " text,"
                + columns.employeeGroup + " text," + columns.status + " integer default 1);";
        // Each location row keeps a latitude, longitude and accuracy as doubles, start and end
        // timestamps, a comment and a battery level; the autoincrement id only orders rows
        // locally, while locationTransactionId is stored separately.
        createLocationSql = "Create table " + columns.maLocation + "(" + columns.locationId
                + " integer primary key autoincrement," + columns.locationTransactionId + " integer," + columns.type
                + " integer," + columns.latitude + " double," + columns.longitude + " double," + columns.accuracy
                + " double," + columns.comment + " text," + columns.startTimestamp + " datetime ," + columns.endTimestamp
                + " datetime ," + columns.batteryLevel + " INTEGER );";
        // outOfStockOrder defaults to 0 and sourceType to the NONE code. maZoneId is declared text
        // here, while the version 28 upgrade fills it from the integer row id of the zone table,
        // so those ids end up stored as text.
        createOrganizationSql = "Create table " + columns.maOrganization + "(" + columns.maOrganizationId
                + " integer PRIMARY KEY autoincrement ," + columns.maName + " text," + columns.maEmail + " text,"
                + columns.maImage + " text," + columns.maTelephone + " text," + columns.maMobileVerification + " text,"
                + columns.maStatus + " text," + columns.maApproved + " integer," + columns.maCompanyId + " integer,"
                + columns.maTaxId + " text," + columns.maAddress1 + " text," + columns.maAddress2 + " text,"
                + columns.maCity + " text," + columns.maState + " text," + columns.maCountry + " text," + columns.maPostcode
                + " text," + columns.maDateAdded + " datetime," + columns.maDateModified + " datetime," + columns.maZoneName
                + " text," + columns.maActivationFlag + " integer," + columns.latitude + " double," + columns.longitude
                + " double," + columns.maPayment + " text," + columns.maCityId + " int," + columns.maStateId + " int,"
                + columns.maUpiId + " text," + columns.maZoneId + " text," + columns.imageStatus + " integer,"
                + columns.maContactPersonName + " text," + columns.maAddedByOrg + " integer," + columns.maAddedAs + " text,"
                + columns.extraOrderFlag + " integer,"
                + columns.outOfStockOrder + " integer default 0 ," + columns.sourceType + " integer default "
                + noSource.getType() + ");";
        // The unique pair of customer and beat means a second plain insert for the same pair
        // fails; insertWithOnConflict with CONFLICT_REPLACE would instead delete the existing row
        // and write a new one, which receives a fresh autoincrement id.
        createCustomerToBeatSql = "Create table " + columns.maCustomerToBeat + "(" + columns.customerToBeatId
                + " integer primary key autoincrement," + columns.buyerId + " integer," + columns.sellerId + " integer,"
                + columns.customerId + " integer," + columns.beatName + " text," + columns.comment + " text,"
                + columns.beatId + " integer," + columns.status + " integer,"
                + columns.uploadStatus + " integer," + columns.dateAdded + " datetime ," + columns.sourceType
                + " integer default " + noSource.getType() + ", unique(" + columns.customerId + "," + columns.beatId + "));";
        // The primary key spans buyer, seller, price group and all three category levels, so one
        // row exists per combination and a REPLACE write with the same six values overwrites that
        // row instead of adding another.
        createBuyerCategoryPricesSql = "Create table " + columns.maBuyerCategoryPrices + "(" + columns.buyerId + " integer,"
                + columns.sellerId + " integer," + columns.priceGroupId + " integer," + columns.priceGroupName + " text,"
                + columns.categoryId + " integer," + columns.subCategoryId + " integer," + columns.childCategoryId
                + " integer," + columns.status + " integer," + columns.priceType + " integer," + columns.discountRate
                + " double," + columns.discountAmount + " double," + columns.dateModified + " timestamp, Primary Key ("
                + columns.buyerId + "," + columns.sellerId + "," + columns.priceGroupId + "," + columns.categoryId + ", "
                + columns.subCategoryId + "," + columns.childCategoryId + "))";
        // sellerId and manufacturerId default to 0; dateAdded is declared date, while amount and
        // paymentAmount use the four-decimal type from columns.
        createPaymentsSql = "Create table " + columns.maPayments + "(" + columns.paymentId
                + " integer primary key autoincrement," + columns.employeeId + " integer," + columns.organizationId
                + " integer," + columns.buyerId + " integer," + columns.amount + " " + columns.decimal15_4Type + ","
                + columns.paymentMode + " text," + columns.paymentStatusId + " INTEGER," + columns.dateAdded + " date,"
                + columns.status + " text," + columns.paymentType + " INTEGER," + columns.flagTick + " INTEGER,"
                + columns.customerId + " INTEGER," + columns.paymentAmount + " " + columns.decimal15_4Type + ","
                + columns.uploadAction + " INTEGER,"
                + columns.sellerId + " INTEGER default 0," + columns.manufacturerId + " INTEGER default 0)";
        // The recordId key has no AUTOINCREMENT; seedPaymentStatuses fills ids 1 to 7 explicitly,
        // and statusLevel, status and statusGroup are left null by that seeding.
        createPaymentStatusSql = "Create table " + columns.maPaymentStatus + " (" + columns.recordId + " INTEGER primary key,"
                + columns.name + " TEXT ," + columns.organizationId + " INTEGER ," + columns.statusLevel + " INTEGER ,"
                + columns.status + " INTEGER ," + columns.statusGroup + " INTEGER ," + columns.dateAdded + " datetime);";
        // Each history row refers to a payment through paymentId and carries its own customer,
        // comment, type and upload status; sourceType defaults to the NONE code.
        createPaymentHistorySql = "Create table " + columns.maPaymentHistory + " (" + columns.recordId
                + " INTEGER primary key," + columns.paymentId + " INTEGER ," + columns.customerId + " INTEGER ,"
                + columns.comment + " TEXT ," + columns.type + " INTEGER ," + columns.uploadStatus + " INTEGER ,"
                + columns.dateAdded + " datetime," + columns.sourceType + " integer default " + noSource.getType() + ");";
        // A delivery row ties an order and a product to delivery details such as vehicle, driver
        // and tracking number, and keeps quantity and pendingQuantity side by side as integers.
        createDeliveriesSql = "Create table " + columns.maDeliveries + "(" + columns.deliveryId
                + " integer primary key autoincrement ," + columns.orderId + " integer," + columns.productId + " integer,"
                + columns.employeeId + " integer," + columns.deliveryStatusId + " integer," + columns.deliveredBy
                + " integer," + columns.vehicleNumber + " text," + columns.driverName + " text," + columns.phone + " text,"
                + columns.trackingNumber + " text," + columns.deliveryNote + " text," + columns.model + " text,"
                + columns.quantity + " integer," + columns.pendingQuantity + " integer," + columns.deliveryModeId
                + " integer," + columns.unitId + " integer," + columns.transporterId + " integer," + columns.comment
                + " text," + columns.dateAdded + " datetime," + columns.status + " text," + columns.flagTick + " integer)";
        // Neither this table nor the transporter table below has a key, so the same id can be
        // stored more than once if it is inserted twice.
        createDeliveryModesSql = "Create table " + columns.maDeliveryModes + "(" + columns.deliveryModeId + " integer ,"
                + columns.deliveryModeName + " text);";
        createTransportersSql = "Create table " + columns.maTransporters + "(" + columns.transporterId + " integer ,"
                + columns.name + " text);";
        // Zones get autoincrement row ids; the version 28 upgrade matches organizations to zones
        // by zoneName and copies this row id into them.
        createZonesSql = "Create table " + columns.maZones + "(" + columns.zoneRowId + " integer primary key autoincrement,"
                + columns.zoneName + " text);";
        // Product ids use AUTOINCREMENT, but an insert that supplies an id stores it as given and
        // raises the sequence if it is larger. status defaults to 1, so products inserted without
        // one read back as 1; weight and the three dimensions use the dimension decimal type from
        // columns.
        createProductsSql = "Create table " + columns.maProducts + "(" + columns.productId
                + " integer primary key autoincrement, " + columns.name + " text, " + columns.description + " text, "
                + columns.metaTitle + " text, " + columns.metaKeywords + " text, " + columns.sku + " text," + columns.field1
                + " text," + columns.field2 + " text," + columns.field3 + " text," + columns.field4 + " text,"
                + columns.field5 + " text, " + columns.model + " text, " + columns.upc + " text, " + columns.ean + " text, "
                + columns.jan + " text, " + columns.isbn + " text, " + columns.mpn + " text, " + columns.productLocation
                + " text, " + columns.stockStatus + " text, " + columns.stockQuantity + " integer, " + columns.imagePath
                + " text, " + columns.manufacturerId + " integer, " + columns.shipping + " integer, " + columns.price + " "
                + columns.decimal15_4Type + ", " + columns.referenceNumber + " integer, " + columns.taxClassId + " integer, "
                + columns.dateAvailable + " datetime, " + columns.weight + " " + columns.decimalDimensionType + ", "
                + columns.weightClassId + " integer, " + columns.length + " " + columns.decimalDimensionType + ", "
                + columns.width + " " + columns.decimalDimensionType + ", " + columns.height + " "
                + columns.decimalDimensionType + ", " + columns.lengthClassId + " integer, " + columns.subtract
                + " integer, " + columns.minimum + " integer, " + columns.sortOrder + " integer, " + columns.status
                + " integer DEFAULT 1, " + columns.dateAdded + " datetime, " + columns.dateModified + " timestamp, "
                + columns.viewed + " integer," + columns.customField1 + " text," + columns.customField2 + " text,"
                + columns.customField3 + " text," + columns.customField4 + " text," + columns.customField5 + " text,"
                + columns.maxQuantity + " integer," + columns.packSize + " integer," + columns.isFeatured + " integer,"
                + columns.isNew + " integer," + columns.isReturnable + " integer," + columns.hsnCode + " text,"
                + columns.requiredField1 + " integer," + columns.requiredField2 + " integer," + columns.requiredField3
                + " integer," + columns.requiredField4 + " integer," + columns.requiredField5 + " integer," + columns.brand
                + " text," + columns.showWeight + " integer,"
                + columns.barcode + " text, " + columns.imageStatus + " integer);";
        // The key spans product and the three category levels. Because SQLite allows NULL in the
        // columns of a primary key that is not a single integer key, two rows with NULL in any key
        // column do not collide, so REPLACE does not deduplicate them.
        createProductCategoryPricesSql = "Create table " + columns.maProductCategoryPrices + "(" + columns.productId
                + " integer, " + columns.price + " " + columns.decimalPriceType + ", " + columns.mrp + " "
                + columns.decimalPriceType + ", " + columns.categoryId + " integer, " + columns.subCategoryId + " integer, "
                + columns.childCategoryId + " integer," + columns.priceStatus + " integer,  primary key ("
                + columns.productId + "," + columns.categoryId + ", " + columns.subCategoryId + "," + columns.childCategoryId
                + "))";
        // syncKey is unique, so each key has at most one row: a second plain insert with the same
        // key fails, while a REPLACE write swaps the row out.
        createSyncLogSql = "Create table " + columns.maSyncLog + "(" + columns.syncKey + " text unique," + columns.syncTime
                + " integer," + columns.syncCount + " integer," + columns.status + " integer);";
        // The product id is the row key, so there is exactly one stored quantity per product and
        // writing it again with REPLACE overwrites it.
        createProductQuantitiesSql = "Create table " + columns.maProductQuantities + "(" + columns.productId
                + " INTEGER PRIMARY KEY," + columns.quantity + " integer);";
        // Contacts keep a free-text city next to a numeric maCityId and an integer state, along
        // with ownerId and uploadStatus for the local copy.
        createContactsSql = "Create table " + columns.maContacts + "(" + columns.contactId
                + " integer primary key autoincrement," + columns.name + " text," + columns.designation + " text,"
                + columns.mobile + " text," + columns.phone + " text," + columns.addressLine + " text," + columns.area
                + " text," + columns.pincode + " text," + columns.contactEmail + " text," + columns.isPrimary + " integer,"
                + columns.department + " text," + columns.contactType + " integer," + columns.uploadStatus + " integer,"
                + columns.organizationName + " text," + columns.city + " text," + columns.state + " integer," + columns.ownerId
                + " integer,"
                + columns.dateAdded + " datetime," + columns.dateModified + " timestamp," + columns.maCityId + " int)";
        // uploadStatus defaults to 0, so offers inserted without it start at 0; discountPercent
        // and maxDiscount are integers, so fractional values are stored only if the caller passes
        // them as such.
        createOffersSql = "Create table " + columns.maOffers + "(" + columns.offerId + " integer primary key autoincrement,"
                + columns.offerName + " text," + columns.organizationId + " integer," + columns.offerType + " integer,"
                + columns.minQuantity + " integer," + columns.freeQuantity + " integer," + columns.discountPercent
                + " integer," + columns.maxDiscount + " integer," + columns.startDay + " integer," + columns.endDay
                + " integer," + columns.buyProductId + " integer," + columns.getProductId + " integer," + columns.status
                + " integer," + columns.offerDescription + " text," + columns.dateModified + " timestamp,"
                + columns.dateAdded + " datetime," + columns.uploadStatus + " integer default 0);";
        // Links offers to buyers with an own autoincrement id and no unique constraint on the
        // offer and buyer pair.
        createOfferBuyersSql = "Create table " + columns.maOfferBuyers + "(" + columns.offerBuyerId
                + " integer primary key autoincrement," + columns.offerId + " integer," + columns.buyerId + " integer,"
                + columns.status + " integer," + columns.sortOrder + " integer," + columns.dateModified + " timestamp,"
                + columns.dateAdded + " datetime);";
        // The key is seller, manufacturer and category together, so the same category id can be
        // stored once for each seller and manufacturer pair.
        createCategoriesSql = "Create table " + columns.maCategories + "(" + columns.categoryId + " integer ,"
                + columns.parentId + " integer ," + columns.description + " text ," + columns.metaDescription + " text ,"
                + columns.metaKeyword + " text ," + columns.sortOrder + " integer ," + columns.status + " integer ,"
                + columns.dateAdded + " datetime ,"
                + columns.manufacturerId + " integer ," + columns.sellerId + " integer," + columns.dateModified
                + " datetime," + columns.name + " text, primary key (" + columns.sellerId + "," + columns.manufacturerId
                + "," + columns.categoryId + "));";
        // Sub categories and child categories below are keyed by their own id only, so one id maps
        // to a single row whatever the manufacturer.
        createSubCategoriesSql = "Create table " + columns.maSubCategories + "(" + columns.subCategoryId
                + " integer primary key," + columns.categoryId + " integer ," + columns.manufacturerId + " integer ,"
                + columns.sortOrder + " integer ," + columns.name + " text ," + columns.dateModified + " datetime);";
        createChildCategoriesSql = "Create table " + columns.maChildCategories + "(" + columns.childCategoryId
                + " integer primary key," + columns.subCategoryId + " integer ," + columns.manufacturerId + " integer ,"
                + columns.sortOrder + " integer ," + columns.name + " text ," + columns.dateModified + " datetime);";
        // Key-value table used by seedSettings, readSettingInt and the upsert helpers: type names
        // the setting, valueId is an AUTOINCREMENT key that the seeding sets explicitly for most
        // rows, and value is declared text. Under text affinity an integer such as 150 is stored
        // as the text 150, and a double such as -1.0 as its text form; readers convert back with
        // getInt or getDouble.
        createValuesSql = "Create table " + columns.maValues + "(" + columns.valueId + " integer primary key autoincrement,"
                + columns.type + " integer ," + columns.recordId + " integer ," + columns.value + " text ,"
                + columns.dateAdded + " datetime);";
        // The key is product and organization together. dateAdded defaults to SQLite's
        // CURRENT_TIMESTAMP, which is UTC text in the form year-month-day hours:minutes:seconds,
        // unlike the device-local timestamps the seeding code writes.
        createOrganizationStockSql = "Create table " + columns.maOrganizationStock + " (" + columns.productId + " INTEGER ,"
                + columns.prodToOrgId + " INTEGER ," + columns.remarks + " TEXT ,"
                + columns.quantity + " INTEGER ," + columns.organizationId + " INTEGER," + columns.minimumStock
                + " INTEGER," + columns.dateAdded + " DATETIME DEFAULT CURRENT_TIMESTAMP,PRIMARY KEY ("
                + columns.productId + ", " + columns.organizationId + "));";
        // The key is the mapping group and field pair, so each field holds one value per group;
        // fieldValue is text.
        createFieldMappingsSql = "Create table " + columns.maFieldMappings + " (" + columns.mappingGroupId + " integer, "
                + columns.fieldId + " integer, " + columns.fieldValue + " text,  primary key (" + columns.mappingGroupId
                + ", " + columns.fieldId + "));";
        // The field id is the key; productId is declared text here, unlike the integer product ids
        // used elsewhere.
        createFieldsSql = "Create table " + columns.maFields + " (" + columns.fieldId + " integer primary key, "
                + columns.fieldName + " text, " + columns.productId + " text, " + columns.fieldOptions + " text);";
        createUserValuesSql = "Create table " + columns.maUserValues + " (" + columns.valueId
                + " integer primary key autoincrement," + columns.value + " text ," + columns.type + " integer ,"
                + columns.dateAdded + " datetime);";
        // The remote imagePath is the primary key, so there is one cache row per path and a
        // REPLACE write updates localPath in place.
        createImageCacheSql = "Create table " + columns.maImageCache + " (" + columns.imagePath + " text primary key,"
                + columns.type + " int ," + columns.localPath + " text ," + columns.dateAdded + " datetime);";
        // Stores per-customer rating answers with score, maxScore and visitNumber; nothing in the
        // schema stops several rows for the same customer and question.
        createCustomerRatingsSql = "Create table " + columns.maCustomerRatings + " (" + columns.recordId
                + " INTEGER PRIMARY KEY AUTOINCREMENT," + columns.customerId + " INTEGER ," + columns.questionId
                + " INTEGER ," + columns.answerId + " INTEGER ," + columns.rating + " INTEGER ," + columns.remark
                + " TEXT ," + columns.score + " INTEGER ," + columns.maxScore + " INTEGER ," + columns.visitNumber
                + " INTEGER ," + columns.comment + " TEXT ," + columns.type + " INTEGER ," + columns.dateAdded
                + " datetime);";
        // isVisible defaults to 1, so notifications inserted without the flag read back as 1;
        // recordId is an integer key without AUTOINCREMENT.
        createNotificationsSql = "Create table " + columns.maNotifications + " (" + columns.recordId + " INTEGER primary key,"
                + columns.type + " INTEGER ," + columns.imagePath + " text ," + columns.text + " text ," + columns.title
                + " text ," + columns.isRead + " INTEGER ," + columns.notificationId + " INTEGER ," + columns.isVisible
                + " int DEFAULT 1," + columns.actionUrl + " text ," + columns.priority + " int ," + columns.payload
                + " text ," + columns.dateAdded + " datetime);";
        // The autoincrement id gives each queued request a number that is never reused after
        // deletion; the tag, URL, body, method and retry count are all stored with it.
        createPendingRequestsSql = "Create table " + columns.maPendingRequests + "(" + columns.requestTag + " TEXT ,"
                + columns.pendingRequestId + " INTEGER PRIMARY KEY autoincrement," + columns.requestUrl + " TEXT ,"
                + columns.requestBody + " TEXT ," + columns.requestMethod + " TEXT ," + columns.retryCount + " INTEGER);";
        // Failed requests keep the tag, URL, error message, parameters and response body as text
        // under their own autoincrement id.
        createFailedRequestsSql = "Create table " + columns.maFailedRequests + "(" + columns.requestTag + " TEXT ,"
                + columns.failedRequestId + " INTEGER PRIMARY KEY autoincrement ," + columns.requestUrl + " TEXT ,"
                + columns.errorMessage + " TEXT ," + columns.requestParams + " TEXT ," + columns.responseBody + " TEXT);";
        // Task rows carry their status and priority as ids and also as names, so a task can be
        // displayed without joining the status or priority tables.
        createTasksSql = "Create table " + columns.maTasks + " (" + columns.taskId + " INTEGER PRIMARY KEY autoincrement ,"
                + columns.assignedBy + " INTEGER ," + columns.assignedTo + " INTEGER ," + columns.submittedBy
                + " INTEGER ," + columns.taskTitle + " TEXT ," + columns.taskDescription + " TEXT ," + columns.taskRemark
                + " TEXT ," + columns.taskPriorityId + " INTEGER ," + columns.taskStatusId + " INTEGER ,"
                + columns.maOrgId + " INTEGER ," + columns.maCreatedBy + " INTEGER ," + columns.maTaskOwner + " TEXT ,"
                + columns.maDuration + " TEXT ," + columns.taskDateAdded + " datetime ," + columns.maTaskDateModified
                + " datetime ," + columns.maEnable + " INTEGER ,"
                + columns.taskStatusName + " TEXT ," + columns.taskPriorityName + " TEXT ," + columns.dueDate
                + " datetime ," + columns.startDate + " datetime ," + columns.endDate + " datetime ," + columns.reminderFlag
                + " INTEGER ," + columns.reminderDate + " datetime ," + columns.completedDate + " datetime ,"
                + columns.isRecurring + " INTEGER," + columns.customerId + " INTEGER  ," + columns.buyerId + " INTEGER, "
                + columns.parentTaskId + " INTEGER, " + columns.leadId + " INTEGER );";
        // Status and priority ids are given by the caller, and the dates here are TEXT columns, so
        // they are stored exactly as written.
        createTaskStatusesSql = "Create table " + columns.maTaskStatuses + " (" + columns.taskStatusId + " INTEGER PRIMARY KEY,"
                + columns.taskStatusName + " TEXT ," + columns.dateAdded + " TEXT ," + columns.dateModified + " TEXT );";
        createTaskPrioritiesSql = "Create table " + columns.maTaskPriorities + " (" + columns.taskPriorityId
                + " INTEGER PRIMARY KEY," + columns.taskPriorityName + " TEXT ," + columns.dateAdded + " TEXT ,"
                + columns.dateModified + " TEXT );";
        // Cities carry two name columns, maCityName and cityName, plus an integer maZoneId.
        createCitiesSql = "Create table " + columns.maCities + "(" + columns.maCityId + " integer primary key autoincrement,"
                + columns.maCityName + " text,"
                + columns.cityName + " text, " + columns.maZoneId + " INTEGER);";
        // Each unit row belongs to a product and an organization and carries a value and an
        // isDefaultUnit flag; nothing in the schema limits a product to one default unit.
        createProductUnitsSql = "Create table " + columns.maProductUnits + "(" + columns.productUnitId
                + " INTEGER PRIMARY KEY, " + columns.organizationId + " INTEGER, " + columns.productId + " INTEGER, "
                + columns.maUnitStatus + " INTEGER, "
                + columns.maUnit + " TEXT, " + columns.value + " INTEGER, " + columns.isDefaultUnit + " INTEGER);";
        // expenseId is an INTEGER primary key without AUTOINCREMENT, so ids given on insert are
        // kept. The identifiers in columns.maExpenseCategories and columns.maExpenseType serve
        // here as column names, while maExpenseCategories also names a table further down.
        createExpensesSql = "Create table " + columns.maExpenses + "(" + columns.expenseId + " INTEGER PRIMARY KEY, "
                + columns.customerId + " INTEGER, " + columns.expenseTitle + " TEXT, " + columns.expenseDescription
                + " TEXT, " + columns.expenseAmount + " double, " + columns.expenseDate + " TEXT, " + columns.status
                + " TEXT, " + columns.imagePath + " TEXT, " + columns.expenseTypeId + " INTEGER, " + columns.dateAdded
                + " TEXT, " + columns.approvedBy + " TEXT, " + columns.dateModified + " TEXT, " + columns.offerId
                + " TEXT, " + columns.maExpenseCategories + " TEXT, " + columns.categoryIds + " TEXT,  "
                + columns.maExpenseType + " TEXT, " + columns.maPayeeName + " TEXT, " + columns.maMethodId + " INTEGER, "
                + columns.maExpenseMethodName + " TEXT, " + columns.header + " TEXT, " + columns.maExpenseAmountList
                + " TEXT, " + columns.isSynced + " INTEGER, " + columns.commentType + " INTEGER, "
                + columns.imageStatus + " integer," + columns.sourceType + " integer default " + noSource.getType() + ");";
        // Expense types belong to an organization and a customer group; dates are TEXT and stored
        // as written.
        createExpenseTypesSql = "Create table " + columns.maExpenseTypes + "(" + columns.expenseTypeId
                + " INTEGER PRIMARY KEY, " + columns.expenseTypeName + " TEXT, " + columns.organizationId + " INTEGER, "
                + columns.customerGroupId + " INTEGER, " + columns.maDailyAllowence + " TEXT, " + columns.status
                + " INTEGER, " + columns.addedBy + " INTEGER, " + columns.dateAdded + " TEXT, "
                + columns.dateModified + " TEXT);";
        // The language label, label key and translation tables have no keys, so the same screen
        // and label key can be stored more than once.
        createLanguageLabelsSql = "Create table " + columns.maLanguageLabels + "(" + columns.screenName + " TEXT, "
                + columns.labelKey + " TEXT, " + columns.defaultLabel + " TEXT, " + columns.customLabel + " TEXT, "
                + columns.labelHint + " TEXT, " + columns.labelType + " TEXT);";
        createLabelKeysSql = "Create table " + columns.maLabelKeys + "(" + columns.labelKey + " TEXT, "
                + columns.keyDescription + " TEXT);";
        createLanguageTranslationsSql = "Create table " + columns.maLanguageTranslations + "(" + columns.languageCode
                + " TEXT," + columns.screenName + " TEXT, " + columns.labelKey + " TEXT, " + columns.translatedLabel
                + " TEXT);";
        // Many statements from here to the customer offer table use IF NOT EXISTS, so running them
        // on a database that already has the table does nothing, whereas a plain Create table
        // statement raises an error there.
        createFormsSql = "Create table IF NOT EXISTS " + columns.maForms + "(" + columns.formId
                + " INTEGER PRIMARY KEY AUTOINCREMENT , " + columns.formName + " TEXT," + columns.comment + " TEXT,"
                + columns.dateAdded + " DATETIME," + columns.dateModified + " DATETIME);";
        // status defaults to 1; each field row refers to both an activity and a form, and holds
        // its own length limits, order and option list.
        createFormFieldsSql = "Create table IF NOT EXISTS " + columns.maFormFields + "(" + columns.formFieldId
                + " INTEGER PRIMARY KEY AUTOINCREMENT , " + columns.activityId + " INTEGER," + columns.fieldLabel
                + " TEXT," + columns.formId + " INTEGER," + columns.fieldType + " TEXT," + columns.isMandatory
                + " INTEGER," + columns.optionList + " TEXT," + columns.imagePath + " TEXT," + columns.minLength
                + " INTEGER," + columns.maxLength + " INTEGER," + columns.fieldOrder + " INTEGER," + columns.isEditable
                + " INTEGER," + columns.status + " INTEGER DEFAULT 1," + columns.dateAdded + " DATETIME,"
                + columns.dateModified + " DATETIME);";
        createFieldOptionsSql = "Create table IF NOT EXISTS " + columns.maFieldOptions + "(" + columns.fieldOptionId
                + " INTEGER PRIMARY KEY AUTOINCREMENT , " + columns.formFieldId + " INTEGER," + columns.optionValue
                + " TEXT," + columns.isMandatory + " INTEGER," + columns.dateAdded + " DATETIME," + columns.dateModified
                + " DATETIME);";
        // isSynced has the quoted default '0'; because the column is declared INTEGER, SQLite
        // converts that text to the integer 0 when it applies the default.
        createActivitiesSql = "Create table IF NOT EXISTS " + columns.maActivities + "(" + columns.activityId
                + " INTEGER PRIMARY KEY AUTOINCREMENT ," + columns.organizationId + " INTEGER," + columns.name + " TEXT,"
                + columns.description + " TEXT," + columns.activityType + " TEXT," + columns.notify + " INTEGER,"
                + columns.status + " INTEGER," + columns.activityCategory + " INTEGER," + columns.assignedTo + " INTEGER,"
                + columns.priorityLevel + " INTEGER," + columns.dateAdded + " DATETIME," + columns.dateModified
                + " DATETIME," + columns.activityOwner + " INTEGER," + columns.isSynced + " INTEGER DEFAULT '0')";
        // imageStatus defaults to -1 and status to 0; both quoted defaults become integers under
        // INTEGER affinity.
        createActivityAnswersSql = "Create table IF NOT EXISTS " + columns.maActivityAnswers + "(" + columns.activityAnswerId
                + " INTEGER PRIMARY KEY AUTOINCREMENT , " + columns.activitySubmissionId + " INTEGER," + columns.formFieldId
                + " INTEGER," + columns.imageStatus + " INTEGER DEFAULT '-1'," + columns.answerValue + " TEXT,"
                + columns.formId + " INTEGER," + columns.status + " INTEGER DEFAULT '0'," + columns.dateAdded
                + " DATETIME," + columns.dateModified + " DATETIME);";
        // isSynced and paymentId both default to 0, while uploadStatus is declared TEXT in this
        // table.
        createActivitySubmissionsSql = "Create table IF NOT EXISTS " + columns.maActivitySubmissions + "("
                + columns.activitySubmissionId + " INTEGER PRIMARY KEY AUTOINCREMENT ," + columns.activityId + " INTEGER,"
                + columns.submittedBy + " INTEGER," + columns.submissionStatus + " INTEGER," + columns.assignedTo
                + " INTEGER," + columns.priorityLevel + " INTEGER," + columns.uploadStatus + " TEXT," + columns.dateAdded
                + " DATETIME," + columns.dateModified + " DATETIME," + columns.isSynced + " INTEGER DEFAULT '0',"
                + columns.paymentId + " INTEGER DEFAULT '0')";
        // Each row links one customer to one activity submission; there is no unique constraint on
        // that pair.
        createSubmissionCustomersSql = "Create table IF NOT EXISTS " + columns.maSubmissionCustomers + "("
                + columns.submissionCustomerId + " INTEGER PRIMARY KEY AUTOINCREMENT ," + columns.activitySubmissionId
                + " INTEGER," + columns.customerId + " INTEGER," + columns.status + " INTEGER," + columns.dateAdded
                + " DATETIME);";
        // imageStatus defaults to -1, the same starting value the activity answers table uses.
        createSubmissionCustomerAnswersSql = "Create table IF NOT EXISTS " + columns.maSubmissionCustomerAnswers + "("
                + columns.customerAnswerId + " INTEGER PRIMARY KEY AUTOINCREMENT ," + columns.submissionCustomerId
                + " INTEGER," + columns.answerFieldId + " INTEGER," + columns.answerText + " TEXT," + columns.answerRemark
                + " TEXT," + columns.formId + " INTEGER," + columns.formFieldId + " INTEGER," + columns.imageStatus
                + " INTEGER DEFAULT -1," + columns.dateAdded + " DATETIME);";
        // Every value column here, including total and the dates, is TEXT, so numbers and dates
        // are stored exactly as the caller writes them.
        createCustomerRequestsSql = "Create table " + columns.maCustomerRequests + "(" + columns.customerRequestId
                + " INTEGER PRIMARY KEY autoincrement, " + columns.organizationId + " INTEGER, " + columns.customerId
                + " INTEGER, " + columns.comment + " TEXT, " + columns.total + " TEXT, " + columns.status + " TEXT, "
                + columns.requestDate + " TEXT, " + columns.dateAdded + " TEXT," + columns.requestImage + " TEXT, "
                + columns.addressLine + " TEXT, " + columns.area + " TEXT, " + columns.pincode + " TEXT, " + columns.type
                + " TEXT )";
        // Each item refers to its request through customerRequestId; quantity, unit, price and
        // dates are TEXT.
        createRequestItemsSql = "Create table " + columns.maRequestItems + "(" + columns.requestItemId
                + " INTEGER PRIMARY KEY autoincrement, " + columns.organizationId + " INTEGER, " + columns.customerId
                + " INTEGER, " + columns.productId + " INTEGER, " + columns.itemQuantity + " TEXT, " + columns.itemUnit
                + " TEXT, " + columns.itemBrand + " TEXT, " + columns.itemSize + " TEXT, " + columns.status + " TEXT, "
                + columns.dateAdded + " TEXT, " + columns.price + " TEXT, " + columns.customerRequestId + " INTEGER,"
                + columns.name + " TEXT," + columns.model + " TEXT," + columns.fieldId + " INTEGER)";
        // status defaults to 1; seedVisitReasons writes ids 1 to 19 into this table with explicit
        // ids.
        createCommentsSql = "Create table " + columns.maComments + "(" + columns.commentId
                + " INTEGER PRIMARY KEY autoincrement, " + columns.comment + " TEXT, " + columns.commentTag + " TEXT, "
                + columns.status + " INTEGER DEFAULT 1, " + columns.organizationId + " INTEGER, " + columns.dateAdded
                + " DATETIME )";
        // Catalog ids use AUTOINCREMENT, and parentCatalogId lets catalogs nest within the same
        // table.
        createCatalogsSql = "Create table " + columns.maCatalogs + "(" + columns.manufacturerId + " INTEGER ,"
                + columns.catalogId + " INTEGER PRIMARY KEY autoincrement," + columns.parentCatalogId + " INTEGER ,"
                + columns.name + " TEXT ," + columns.description + " TEXT," + columns.metaTitle + " TEXT ,"
                + columns.metaKeywords + " TEXT ," + columns.sortOrder + " INTEGER ," + columns.status + " INTEGER ,"
                + columns.dateAdded + " DATETIME)";
        // This link table and the catalog product table below have no keys, so repeated links are
        // stored as separate rows.
        createCatalogLinksSql = "Create table " + columns.maCatalogLinks + "(" + columns.catalogId + " INTEGER ,"
                + columns.linkedId + " INTEGER ," + columns.linkType + " INTEGER )";
        createCatalogProductsSql = "Create table " + columns.maCatalogProducts + "(" + columns.productId + " INTEGER ,"
                + columns.catalogId + " INTEGER ," + columns.status + " INTEGER)";
        // priceListId is not declared as a key, so the same price list id can be stored twice.
        createPriceListsSql = "Create table " + columns.maPriceLists + "(" + columns.priceListId + " INTEGER ,"
                + columns.organizationId + " INTEGER ," + columns.name + " TEXT ," + columns.status + " INTEGER ,"
                + columns.dateAdded + " DATETIME ," + columns.dateModified + " DATETIME)";
        createPriceListProductsSql = "Create table " + columns.maPriceListProducts + "(" + columns.priceListProductId
                + " INTEGER PRIMARY KEY autoincrement," + columns.organizationId + " INTEGER ," + columns.priceListId
                + " INTEGER ," + columns.productId + " INTEGER ," + columns.status + " INTEGER ," + columns.uploadStatus
                + " INTEGER ," + columns.dateAdded + " DATETIME ," + columns.dateModified + " DATETIME)";
        // Territories reuse the parentCatalogId column name for their parent and store
        // territoryLevel as an integer.
        createTerritoriesSql = "Create table " + columns.maTerritories + "(" + columns.territoryId
                + " INTEGER PRIMARY KEY autoincrement," + columns.name + " text ," + columns.status + " INTEGER ,"
                + columns.parentCatalogId + " INTEGER ," + columns.territoryLevel + " INTEGER ," + columns.dateAdded
                + " DATETIME ," + columns.dateModified + " DATETIME)";
        // territoryId and organizationId are declared text here, so values written to them are
        // stored as text even when they are numbers.
        createTerritoryMembersSql = "Create table " + columns.maTerritoryMembers + "(" + columns.territoryMemberId
                + " INTEGER PRIMARY KEY autoincrement," + columns.territoryId + " text ," + columns.organizationId
                + " text ," + columns.memberName + " text ," + columns.memberRole + " text ," + columns.status + " text ,"
                + columns.referenceNumber + " text ," + columns.memberEmail + " text ," + columns.startDate + " text ,"
                + columns.endDate + " text ," + columns.dateAdded + " DATETIME ," + columns.dateModified + " DATETIME)";
        // subCategoryId uses AUTOINCREMENT in this table, while the sub category table above keys
        // the same column without it.
        createSubCategoryDetailsSql = "Create table " + columns.maSubCategoryDetails + "(" + columns.subCategoryId
                + " INTEGER PRIMARY KEY autoincrement," + columns.name + " text ," + columns.organizationId + " text ,"
                + columns.memberName + " text ," + columns.imagePath + " text ," + columns.dateAdded + " DATETIME ,"
                + columns.dateModified + " DATETIME)";
        // Links a customer, a territory member and a territory, all held in text columns, under an
        // own autoincrement id.
        createTerritoryCustomersSql = "Create table " + columns.maTerritoryCustomers + "(" + columns.territoryCustomerId
                + " INTEGER PRIMARY KEY autoincrement," + columns.customerId + " text ," + columns.territoryMemberId
                + " text ," + columns.territoryId + " text ," + columns.referenceNumber + " text ," + columns.dateAdded
                + " DATETIME ," + columns.dateModified + " DATETIME)";
        // Customer contacts have no key; contactPriority and status are integers here, while the
        // employee contact table below stores contactPriority as text.
        createCustomerContactsSql = "Create table " + columns.maCustomerContacts + "(" + columns.customerId + " INTEGER ,"
                + columns.name + " text ," + columns.referenceNumber + " text ," + columns.contactRole + " text ,"
                + columns.customerContactEmail + " text ," + columns.contactPriority + " integer ," + columns.status
                + " integer ," + columns.dateAdded + " DATETIME ," + columns.dateModified + " DATETIME)";
        createEmployeeContactsSql = "Create table " + columns.maEmployeeContacts + "(" + columns.employeeName + " text ,"
                + columns.referenceNumber + " text ," + columns.linkType + " text ," + columns.contactPriority + " text ,"
                + columns.contactNote + " text)";
        // Call duration, type and date are all text, so they are stored as given without
        // conversion.
        createCallLogsSql = "Create table " + columns.maCallLogs + "(" + columns.callLogId
                + " INTEGER PRIMARY KEY autoincrement," + columns.callerName + " text, " + columns.callDuration + " text, "
                + columns.callType + " text, " + columns.referenceNumber + " text, " + columns.dateAdded + " text)";
        // A scheme can be scoped by product, category levels, zone, channel, level and grade.
        // discount uses the four-decimal type and schemeQuantity the two-decimal type, both from
        // columns.
        createSchemesSql = "Create table " + columns.maSchemes + "(" + columns.schemeId
                + " INTEGER PRIMARY KEY autoincrement, " + columns.name + " TEXT, " + columns.productId + " INTEGER, "
                + columns.schemeType + " INTEGER, " + columns.categoryId + " INTEGER, " + columns.subCategoryId
                + " INTEGER, " + columns.childCategoryId + " INTEGER, " + columns.maZoneId + " INTEGER, "
                + columns.channelId + " INTEGER, " + columns.levelId + " INTEGER, " + columns.gradeId + " INTEGER, "
                + columns.discount + " " + columns.decimal15_4Type + ", "
                + columns.schemeQuantity + " " + columns.decimal08_2Type + ", " + columns.schemeDescription + " TEXT, "
                + columns.validFrom + " DATETIME," + columns.validTo + " DATETIME," + columns.status + " TEXT, "
                + columns.dateAdded + " DATETIME," + columns.dateModified + " DATETIME )";
        // targetUnit is declared varchar, which SQLite gives TEXT affinity; periodStart and
        // periodEnd sit alongside validFrom and validTo in each target row.
        createTargetsSql = "Create table " + columns.maTargets + "(" + columns.recordId
                + " INTEGER PRIMARY KEY autoincrement, " + columns.targetType + " INTEGER, " + columns.targetPeriod
                + " INTEGER, " + columns.targetValue + " INTEGER, " + columns.targetUnit + " varchar, " + columns.validFrom
                + " DATETIME, " + columns.validTo + " DATETIME ," + columns.customerId + " INTEGER, "
                + columns.targetId + " INTEGER, " + columns.targetPlanId + " INTEGER, " + columns.maTargetName + " TEXT, "
                + columns.maTargetDuration + " TEXT, "
                + columns.customerName + " TEXT, " + columns.periodStart + " DATETIME ," + columns.periodEnd
                + " DATETIME ," + columns.dateAdded + " DATETIME ," + columns.targetStatus + " INTEGER)";
        // Achievements keep one counter column per measured kind against a targetId, with their
        // own validity range.
        createTargetAchievementsSql = "Create table " + columns.maTargetAchievements + "(" + columns.recordId
                + " INTEGER PRIMARY KEY autoincrement, " + columns.targetId + " INTEGER, " + columns.orderCount
                + " INTEGER, " + columns.visitCount + " INTEGER, " + columns.newCustomerCount + " INTEGER, "
                + columns.salesValue + " INTEGER, " + columns.collectionValue + " INTEGER, " + columns.leadCount
                + " INTEGER, " + columns.productCount + " INTEGER, " + columns.quantityCount + " INTEGER, "
                + columns.callCount + " INTEGER, " + columns.meetingCount + " INTEGER, " + columns.demoCount
                + " INTEGER, " + columns.otherCount + " INTEGER, " + columns.customerId + " INTEGER, " + columns.validFrom
                + " DATETIME, " + columns.validTo + " DATETIME ," + columns.dateAdded + " DATETIME)";
        // Incentive rows hold type, period, value, status and payout fields under their own
        // autoincrement id.
        createIncentivesSql = "Create table " + columns.maIncentives + "(" + columns.recordId
                + " INTEGER PRIMARY KEY autoincrement, " + columns.incentiveType + " INTEGER, " + columns.targetPeriod
                + " INTEGER, " + columns.incentiveValue + " INTEGER, " + columns.incentiveStatus + " INTEGER, "
                + columns.payoutDate + " DATETIME, " + columns.payoutAmount + " INTEGER, " + columns.validFrom
                + " DATETIME, " + columns.validTo + " DATETIME, " + columns.dateAdded + " DATETIME)";
        // faqId is not a key, and organizationId is declared text here.
        createFaqsSql = "Create table " + columns.maFaqs + "(" + columns.faqId + " INTEGER ," + columns.question + " text ,"
                + columns.answer + " text ," + columns.description + " text ," + columns.status + " INTEGER,"
                + columns.organizationId + " text ," + columns.dateAdded + " DATETIME)";
        // isPreferred, showPrices and outOfStockOrder all default to 0; the manufacturer id is not
        // declared as a key.
        createManufacturersSql = "Create table " + columns.maManufacturers + "(" + columns.manufacturerId + " INTEGER, "
                + columns.isBatchEnabled + " INTEGER, " + columns.isExpiryDateEnabled + " INTEGER, "
                + columns.name + " TEXT, " + columns.isPreferred + " INTEGER default 0, " + columns.showPrices
                + " INTEGER default 0, " + columns.outOfStockOrder + " integer default 0 )";
        // Links activities to manufacturers with an own autoincrement id; isSynced has no default
        // here, unlike the activity table.
        createActivityManufacturersSql = "Create table IF NOT EXISTS " + columns.maActivityManufacturers + "("
                + columns.recordId + " INTEGER PRIMARY KEY AUTOINCREMENT , " + columns.activityId + " INTEGER,"
                + columns.manufacturerId + " INTEGER," + columns.isSynced + " INTEGER," + columns.status + " INTEGER,"
                + columns.activityCategory + " INTEGER," + columns.dateAdded + " DATETIME," + columns.dateModified
                + " DATETIME);";
        // Team members refer to their team through teamId and store the member as an employee id.
        createTeamMembersSql = "Create table IF NOT EXISTS " + columns.maTeamMembers + "(" + columns.teamMemberId
                + " INTEGER PRIMARY KEY AUTOINCREMENT , " + columns.teamId + " INTEGER," + columns.memberEmployeeId
                + " INTEGER," + columns.status + " INTEGER," + columns.priorityLevel + " INTEGER," + columns.teamRole
                + " INTEGER," + columns.dateAdded + " DATETIME," + columns.dateModified + " DATETIME);";
        // parentTeamId lets teams nest within the same table.
        createTeamsSql = "Create table IF NOT EXISTS " + columns.maTeams + "(" + columns.teamId
                + " INTEGER PRIMARY KEY AUTOINCREMENT , " + columns.teamName + " TEXT," + columns.description + " TEXT,"
                + columns.organizationId + " INTEGER," + columns.assignedTo + " INTEGER," + columns.priorityLevel
                + " INTEGER," + columns.teamRole + " INTEGER," + columns.maxMembers + " INTEGER," + columns.teamType
                + " INTEGER," + columns.isPublic + " INTEGER," + columns.parentTeamId + " INTEGER," + columns.status
                + " INTEGER," + columns.dateAdded + " DATETIME," + columns.dateModified + " DATETIME);";
        // The key column is declared String, which SQLite maps to NUMERIC affinity: a key text
        // that reads as a number is stored as a number, while any other text stays text.
        createGeoCacheSql = "Create table IF NOT EXISTS " + columns.maGeoCache + "(" + columns.geoKey
                + " String PRIMARY KEY , " + columns.latitude + " double," + columns.longitude + " double,"
                + columns.altitude + " double," + columns.address + " TEXT," + columns.placeName + " TEXT,"
                + columns.status + " INTEGER," + columns.fetchedAt + " DATETIME," + columns.dateModified + " DATETIME);";
        // geoKey has the same String declaration and therefore the same NUMERIC affinity as in the
        // geo cache table.
        createGeoPointsSql = "Create table IF NOT EXISTS " + columns.maGeoPoints + "(" + columns.geoPointId
                + " INTEGER PRIMARY KEY AUTOINCREMENT, " + columns.geoKey + " String , " + columns.latitude + " double,"
                + columns.longitude + " double," + columns.geoLabel + " TEXT," + columns.type + " INTEGER);";
        // The key is offer and customer together, so each customer has at most one status row per
        // offer.
        createCustomerOffersSql = "Create table IF NOT EXISTS " + columns.maCustomerOffers + "(" + columns.customerId
                + "  INTEGER, " + columns.offerId + " INTEGER," + columns.status + " INTEGER,PRIMARY KEY ("
                + columns.offerId + ", " + columns.customerId + "));";
        // Offer incentives repeat the incentive columns and add offerId, customerId and offerName.
        createOfferIncentivesSql = "Create table " + columns.maOfferIncentives + "(" + columns.recordId
                + " INTEGER PRIMARY KEY autoincrement, " + columns.incentiveType + " INTEGER, " + columns.targetPeriod
                + " INTEGER, " + columns.incentiveValue + " INTEGER, " + columns.offerId + " INTEGER, "
                + columns.customerId + " INTEGER, " + columns.offerName + " text, " + columns.incentiveStatus
                + " INTEGER, " + columns.payoutDate + " DATETIME, " + columns.payoutAmount + " INTEGER, "
                + columns.validFrom + " DATETIME, " + columns.validTo + " DATETIME, " + columns.dateAdded + " DATETIME)";
        // categoryLimit is text, while maAmountCategoryId and sortOrder are integers.
        createExpenseCategoriesSql = "Create table " + columns.maExpenseCategories + "(" + columns.recordId
                + " INTEGER PRIMARY KEY autoincrement, " + columns.organizationId + " INTEGER, " + columns.employeeGroup
                + " INTEGER, " + columns.name + " text, " + columns.categoryLimit + " text, " + columns.status
                + " INTEGER, " + columns.categoryIcon + " text, " + columns.dateAdded + " DATETIME, "
                + columns.maAmountCategoryId + " INTEGER, " + columns.sortOrder + " INTEGER, "
                + columns.dateModified + " DATETIME)";
        // The identifier columns.maCatalogs is used as a column name here while it also names the
        // catalog table.
        createCatalogSettingsSql = "Create table " + columns.maCatalogSettings + "(" + columns.catalogSettingId
                + " INTEGER PRIMARY KEY autoincrement, " + columns.organizationId + " INTEGER, " + columns.maCatalogs
                + " text, " + columns.sortOrder + " text, " + columns.status + " INTEGER, " + columns.dateAdded
                + " DATETIME)";
        // Tables the data classes read and write that the statements above leave out.
        createOrganizationRelationsSql = "Create table " + columns.maOrganizationRelations + "(" + columns.buyerId
                + " integer," + columns.sellerId + " integer," + columns.manufactureId + " integer,"
                + columns.manufacturerName + " text," + columns.channelId + " integer," + columns.levelId + " integer,"
                + columns.gradeId + " integer," + columns.status + " integer," + columns.approved + " integer,"
                + columns.creditLimit + " " + columns.decimal15_4Type + "," + columns.amountDue + " "
                + columns.decimal15_4Type + "," + columns.totalAmountDue + " " + columns.decimal15_4Type + ","
                + columns.dateModified + " datetime," + columns.level + " integer," + columns.deliveryTime + " text,"
                + columns.primarySchemeId + " integer," + columns.secondarySchemeId + " integer," + columns.schemeTypeId
                + " integer);";
        // The key is channel and manufacturer together, so one channel id can be stored once for
        // each manufacturer; the level and grade tables below follow the same pattern.
        createChannelsSql = "Create table " + columns.maChannels + "(" + columns.channelId + " integer,"
                + columns.manufacturerId + " integer," + columns.sellerId + " integer," + columns.name + " text,"
                + columns.level + " integer," + columns.dateModified + " datetime, primary key (" + columns.channelId
                + ", " + columns.manufacturerId + "));";
        createLevelsSql = "Create table " + columns.maLevels + "(" + columns.levelId + " integer," + columns.channelId
                + " integer," + columns.manufacturerId + " integer," + columns.sortOrder + " integer," + columns.name
                + " text," + columns.dateModified + " datetime, primary key (" + columns.levelId + ", "
                + columns.manufacturerId + "));";
        createGradesSql = "Create table " + columns.maGrades + "(" + columns.gradeId + " integer," + columns.levelId
                + " integer," + columns.manufacturerId + " integer," + columns.sortOrder + " integer," + columns.name
                + " text," + columns.dateModified + " datetime, primary key (" + columns.gradeId + ", "
                + columns.manufacturerId + "));";
        // route is the text primary key, so each route has one row holding its status, read and
        // modify flags.
        createPermissionsSql = "Create table " + columns.maPermissions + "(" + columns.route + " text primary key,"
                + columns.status + " integer," + columns.readStatus + " integer," + columns.modifyStatus + " integer);";
        // The beat id is an integer key without AUTOINCREMENT. Seven dayOfWeek flags,
        // repeatFrequency, week and a text list of specificDates are kept in each row.
        createBeatSql = "Create table " + columns.maBeat + "(" + columns.beatId + " integer primary key,"
                + columns.beatName + " text," + columns.dayOfWeek1 + " integer," + columns.dayOfWeek2 + " integer,"
                + columns.dayOfWeek3 + " integer," + columns.dayOfWeek4 + " integer," + columns.dayOfWeek5 + " integer,"
                + columns.dayOfWeek6 + " integer," + columns.dayOfWeek7 + " integer," + columns.repeatFrequency
                + " integer," + columns.week + " integer," + columns.specificDates + " text," + columns.organizationId
                + " integer," + columns.status + " integer," + columns.uploadStatus + " integer," + columns.dateAdded
                + " datetime," + columns.dateModified + " datetime);";
        // Each row places a buyer on a beat with a status and a sortOrder; the key is its own
        // integer id, not the beat and buyer pair.
        createBeatToBuyersSql = "Create table " + columns.maBeatToBuyers + "(" + columns.beatToBuyerid
                + " integer primary key," + columns.beatId + " integer," + columns.buyerId + " integer,"
                + columns.status + " integer," + columns.sortOrder + " integer," + columns.dateAdded + " datetime,"
                + columns.dateModified + " datetime);";
        // Buyer history rows carry commentType and comment, with sourceType defaulting to the NONE
        // code.
        createBuyerHistorySql = "Create table " + columns.maBuyerHistory + "(" + columns.buyerHistoryId
                + " integer primary key," + columns.buyerId + " integer," + columns.sellerId + " integer,"
                + columns.customerId + " integer," + columns.commentType + " integer," + columns.comment + " text,"
                + columns.uploadStatus + " integer," + columns.dateAdded + " datetime," + columns.sourceType
                + " integer default " + noSource.getType() + ");";
        // This table has no key, and orderId is declared text here.
        createOrganizationOrderSql = "Create table " + columns.organizationOrderTable + "("
                + columns.linkedOrganizationId + " integer," + columns.orderId + " text);";
        // The key is product, channel, level and grade together, so each product has one price and
        // tax rate row per channel, level and grade combination.
        createProductPriceSql = "Create table " + columns.maProductPrice + "(" + columns.productId + " integer,"
                + columns.channelId + " integer," + columns.levelId + " integer," + columns.gradeId + " integer,"
                + columns.price + " " + columns.decimal15_4Type + "," + columns.taxRate + " " + columns.decimal15_4Type
                + "," + columns.visibility + " integer, primary key (" + columns.productId + ", " + columns.channelId
                + ", " + columns.levelId + ", " + columns.gradeId + "));";
        // The key is category and path id together; level is stored per pair.
        createCategoryPathSql = "Create table " + columns.maCategoryPath + "(" + columns.categoryId + " integer,"
                + columns.pathId + " integer," + columns.level + " integer, primary key (" + columns.categoryId + ", "
                + columns.pathId + "));";
        // The key is product and category together, so a product is linked to each category at
        // most once.
        createProductToCategorySql = "Create table " + columns.maProductToCategory + "(" + columns.productId
                + " integer," + columns.categoryId + " integer," + columns.status + " integer, primary key ("
                + columns.productId + ", " + columns.categoryId + "));";
        createProductBatchSql = "Create table " + columns.maProductBatch + "(" + columns.batchId
                + " integer primary key," + columns.productId + " integer);";
        createProductBatchListSql = "Create table " + columns.maProductBatchList + "(" + columns.batchId
                + " integer primary key," + columns.productId + " integer," + columns.batchName + " text,"
                + columns.expiryDate + " text);";
        // The key is the product-to-organization id and batch pair, with quantity in the
        // two-decimal type.
        createProductBatchQuantitySql = "Create table " + columns.maProductBatchQuantity + "("
                + columns.productToOrganizationId + " integer," + columns.batchId + " integer," + columns.quantity + " "
                + columns.decimal08_2Type + ", primary key (" + columns.productToOrganizationId + ", " + columns.batchId
                + "));";
        // Each group row has the integer key maStockAuditGroupId, which stock audit history rows
        // point back to.
        createStockAuditGroupHistorySql = "Create table " + columns.maStockAuditGroupHistory + "("
                + columns.maStockAuditGroupId + " integer primary key," + columns.organizationId + " integer,"
                + columns.customerId + " integer," + columns.orgRequisitionId + " text," + columns.organizationName
                + " text," + columns.address1 + " text," + columns.address2 + " text," + columns.type + " integer,"
                + columns.comment + " text," + columns.total + " " + columns.decimal08_2Type + "," + columns.totalPrice
                + " " + columns.decimal15_4Type + "," + columns.status + " text," + columns.dateAdded + " datetime);";
        // Each history row keeps the initial, transaction and final quantities in the two-decimal
        // type together with a reason.
        createStockAuditHistorySql = "Create table " + columns.maStockAuditHistory + "(" + columns.maStockAuditHistoryId
                + " integer primary key," + columns.maStockAuditGroupId + " integer," + columns.organizationId
                + " integer," + columns.customerId + " integer," + columns.productId + " integer," + columns.batchId
                + " integer," + columns.name + " text," + columns.model + " text," + columns.price + " "
                + columns.decimal15_4Type + "," + columns.maInitialQuantity + " " + columns.decimal08_2Type + ","
                + columns.maTransactionQuantity + " " + columns.decimal08_2Type + "," + columns.maFinalQuantity + " "
                + columns.decimal08_2Type + "," + columns.maReason + " text," + columns.status + " text,"
                + columns.dateAdded + " datetime);";
        // No key is declared; customFieldItemId and the device and office time columns are stored
        // as given.
        createCustomFieldSql = "Create table " + columns.customFieldTable + "(" + columns.customFieldItemId
                + " integer," + columns.deviceName + " text," + columns.deviceCode + " text," + columns.officeInTime
                + " text," + columns.officeOutTime + " text);";
        // The method id is an integer key without AUTOINCREMENT, so ids given on insert are kept.
        createPaymentMethodsSql = "Create table " + columns.maPaymentMethods + "(" + columns.maMethodId
                + " integer primary key," + columns.maMethodName + " text," + columns.organizationId + " integer,"
                + columns.dateModified + " datetime);";
        createTargetPlanSql = "Create table " + columns.maTargetPlan + "(" + columns.targetPlanId
                + " integer primary key," + columns.targetPlanName + " text);";
        // The key is target and employee together, holding one achievement value per pair.
        createEmployeeTargetAchieveSql = "Create table " + columns.maEmployeeTargetAchieve + "(" + columns.targetId
                + " integer," + columns.employeeId + " integer," + columns.maTargetAchieve + " "
                + columns.decimal15_4Type + ", primary key (" + columns.targetId + ", " + columns.employeeId + "));";
        // Form masters are keyed by their own id and carry formType, icon, organization and
        // status.
        createFormMasterSql = "Create table " + columns.maFormMaster + "(" + columns.formMasterId
                + " integer primary key," + columns.name + " text," + columns.formType + " integer," + columns.formIcon
                + " text," + columns.organizationId + " integer," + columns.status + " integer," + columns.dateAdded
                + " datetime," + columns.dateModified + " datetime);";
        // Each form refers to a form master and to an entity, with its own sourceType column that
        // has no default here.
        createFormSql = "Create table " + columns.maForm + "(" + columns.formId + " integer primary key,"
                + columns.formMasterId + " integer," + columns.formName + " text," + columns.sourceType + " integer,"
                + columns.entityId + " integer," + columns.addedById + " integer," + columns.addedByName + " text,"
                + columns.deletedFlag + " integer," + columns.uploadStatus + " integer," + columns.dateAdded
                + " datetime," + columns.dateModified + " datetime);";
        createQuestionTypeSql = "Create table " + columns.maQuestionType + "(" + columns.questionTypeId
                + " integer primary key," + columns.typeName + " text);";
        // Questions refer to a form master and a question type; sort, mandatory and the filter,
        // web-only and edit-only flags are integers.
        createQuestionsSql = "Create table " + columns.maQuestions + "(" + columns.questionId + " integer primary key,"
                + columns.formMasterId + " integer," + columns.question + " text," + columns.questionTypeId
                + " integer," + columns.sourceQuestionId + " integer," + columns.defaultValue + " text," + columns.sort
                + " integer," + columns.helpText + " text," + columns.mandatory + " integer," + columns.filterFlag
                + " integer," + columns.webOnlyFlag + " integer," + columns.editOnlyFlag + " integer,"
                + columns.fieldPrefix + " text," + columns.status + " integer);";
        createQuestionOptionsSql = "Create table " + columns.maQuestionOptions + "(" + columns.optionId
                + " integer primary key," + columns.questionId + " integer," + columns.content + " text," + columns.sort
                + " integer);";
        // Answers refer to both a form and a question; answerContent is text.
        createFormAnswerSql = "Create table " + columns.maFormAnswer + "(" + columns.answerId + " integer primary key,"
                + columns.formId + " integer," + columns.questionId + " integer," + columns.answerContent + " text,"
                + columns.dateAdded + " datetime);";
        createFormHistorySql = "Create table " + columns.maFormHistory + "(" + columns.formHistoryId
                + " integer primary key," + columns.formId + " integer," + columns.modifiedBy + " integer,"
                + columns.addedByName + " text," + columns.dateAdded + " datetime);";
        // Each answer history row refers to a form history row and stores the old and new answer
        // as text.
        createFormAnswerHistorySql = "Create table " + columns.maFormAnswerHistory + "(" + columns.answerHistoryId
                + " integer primary key," + columns.formHistoryId + " integer," + columns.questionId + " integer,"
                + columns.historyType + " integer," + columns.oldAnswer + " text," + columns.newAnswer + " text);";
        // The key is form master and manufacturer together.
        createFormToManufacturerSql = "Create table " + columns.maFormToManufacturer + "(" + columns.formMasterId
                + " integer," + columns.manufacturerId + " integer, primary key (" + columns.formMasterId + ", "
                + columns.manufacturerId + "));";
        // Tags are keyed by their own id; tag details link a tag to an entity and repeat tagType.
        createTagSql = "Create table " + columns.maTag + "(" + columns.tagId + " integer primary key," + columns.tagName
                + " text," + columns.tagType + " text," + columns.status + " integer);";
        createTagDetailSql = "Create table " + columns.maTagDetail + "(" + columns.tagDetailId + " integer primary key,"
                + columns.tagId + " integer," + columns.entityId + " integer," + columns.tagType + " text);";
        // Returns keep both buyer and seller organization ids, the product and model, and reason,
        // action and status ids.
        createReturnSql = "Create table " + columns.maReturn + "(" + columns.returnId + " integer primary key,"
                + columns.orderId + " integer," + columns.productId + " integer," + columns.customerId + " integer,"
                + columns.buyerOrganizationId + " integer," + columns.sellerOrganizationId + " integer,"
                + columns.firstname + " text," + columns.lastname + " text," + columns.product + " text,"
                + columns.model + " text," + columns.quantity + " integer," + columns.opened + " integer,"
                + columns.returnReasonId + " integer," + columns.returnActionId + " integer," + columns.returnStatusId
                + " integer," + columns.comment + " text," + columns.image + " text," + columns.status + " text,"
                + columns.dateAdded + " datetime," + columns.dateModified + " datetime);";
        createReturnReasonSql = "Create table " + columns.maReturnReason + "(" + columns.returnReasonId
                + " integer primary key," + columns.reasonName + " text);";
        createReturnStatusSql = "Create table " + columns.maReturnStatusTable + "(" + columns.returnStatusId
                + " integer primary key," + columns.name + " text);";
        // fcmMessageId is unique, so a second plain insert of the same message id fails; a REPLACE
        // write would delete the earlier row and give the new one a fresh autoincrement id.
        createFeedsSql = "Create table " + columns.maFeeds + "(" + columns.recordId
                + " integer primary key autoincrement," + columns.type + " integer," + columns.title + " text,"
                + columns.text + " text," + columns.image + " text," + columns.videoUrl + " text,"
                + columns.readStatusFlag + " integer," + columns.fcmMessageId + " text unique," + columns.divide
                + " integer," + columns.totalLikes + " integer," + columns.totalComments + " integer,"
                + columns.dateAdded + " datetime);";
        // feedId is declared text in this table and in the likes table below, unlike the integer
        // id of the feeds table.
        createFeedCommentsSql = "Create table " + columns.maFeedComments + "(" + columns.feedCommentId
                + " integer primary key autoincrement," + columns.feedId + " text," + columns.commentText + " text,"
                + columns.userId + " integer," + columns.commentTypeby + " text," + columns.commentStatus + " integer,"
                + columns.dateAdded + " datetime);";
        createFeedsLikesSql = "Create table " + columns.maFeedsLikes + "(" + columns.likeId
                + " integer primary key autoincrement," + columns.feedId + " text," + columns.userId + " integer,"
                + columns.userName + " text," + columns.likeType + " integer," + columns.likesStatus + " integer,"
                + columns.dateAdded + " datetime);";
        // Each row holds device state flags for a customer, such as service, location,
        // notifications, wifi, mobile data, network and airplane mode, as integers.
        createDeviceInfoSql = "Create table " + columns.maDeviceInfo + "(" + columns.recordId
                + " integer primary key autoincrement," + columns.customerId + " integer," + columns.serviceRunning
                + " integer," + columns.locationEnabled + " integer," + columns.notificationEnabled + " integer,"
                + columns.wifiEnabled + " integer," + columns.mobileData + " integer," + columns.networkAvailable
                + " integer," + columns.airPlaneMode + " integer," + columns.comment + " text," + columns.type
                + " integer," + columns.dateAdded + " datetime);";
        // The geofence id is a text primary key, and the two failure code columns are text.
        createGeofenceSql = "Create table " + columns.maGeofence + "(" + columns.geofenceId + " text primary key,"
                + columns.latitude + " double," + columns.longitude + " double," + columns.radius + " double,"
                + columns.createFailureCode + " text," + columns.removeFailureCode + " text," + columns.status
                + " integer," + columns.dateCreated + " datetime," + columns.dateModified + " datetime);";
        // Log rows refer to a geofence through its text id and store the coordinates and triggered
        // time.
        createGeofenceLogSql = "Create table " + columns.maGeofenceLog + "(" + columns.geofenceLogId
                + " integer primary key autoincrement," + columns.geofenceId + " text," + columns.latitude + " double,"
                + columns.longitude + " double," + columns.triggeredTime + " datetime," + columns.type + " integer);";
        // These report tables use an integer recordId key without AUTOINCREMENT, so ids given on
        // insert are kept.
        createAttendanceReportsSql = "Create table " + columns.maAttendanceReports + "(" + columns.recordId
                + " integer primary key," + columns.customerId + " integer," + columns.customerName + " text,"
                + columns.presentDate + " text," + columns.presentDays + " integer," + columns.visited + " integer,"
                + columns.productive + " integer," + columns.attendanceIn + " text," + columns.attendanceOut + " text,"
                + columns.isAbsent + " integer);";
        createOutletReportsSql = "Create table " + columns.maOutletReports + "(" + columns.recordId
                + " integer primary key," + columns.totalOutlets + " integer," + columns.visited + " integer,"
                + columns.billed + " integer," + columns.remaining + " integer," + columns.reportType + " integer);";
        createOutletsOnBeatSql = "Create table " + columns.maOutletsOnBeat + "(" + columns.recordId
                + " integer primary key," + columns.beatId + " integer," + columns.beatName + " text,"
                + columns.customerId + " integer," + columns.totalOutlets + " integer," + columns.visited + " integer,"
                + columns.billed + " integer," + columns.remaining + " integer," + columns.reportType + " integer);";
        // One row holds daily, weekly and monthly counters side by side, split into bulk and
        // consumer product counts.
        createLinesReportsSql = "Create table " + columns.maLinesReports + "(" + columns.recordId
                + " integer primary key," + columns.customerId + " integer," + columns.daily + " integer,"
                + columns.weekly + " integer," + columns.monthly + " integer," + columns.totalBuyersDaily + " integer,"
                + columns.totalBuyersWeekly + " integer," + columns.totalBuyersMonthly + " integer,"
                + columns.dailyBulkProducts + " integer," + columns.dailyConsumerProducts + " integer,"
                + columns.weeklyBulkProducts + " integer," + columns.weeklyConsumerProducts + " integer,"
                + columns.monthlyBulkProducts + " integer," + columns.monthlyConsumerProducts + " integer,"
                + columns.totalProducts + " integer);";
        // Assigned last; nothing earlier in the constructor uses it.
        this.context = context;
    }

    // Returns the last stored value for the sort type (1) or the screen display type (any other input).
    private int readSettingInt(SQLiteDatabase db, int settingType) {
        // Falls back to 0 for input 1 and to 1 for any other input when no row of the type exists,
        // as on a fresh install where seedSettings calls this before writing anything. When
        // seedSettings runs again during the version 11 and 12 upgrades, the stored value is read
        // back, so the REPLACE writes that follow keep it.
        int value = settingType == 1 ? 0 : 1;
        // Selects only the value column, so getColumnIndex below finds it in the result.
        String query = settingType == 1
                ? " SELECT " + columns.value + " from " + columns.maValues + " where " + columns.type + " = " + AppConstants.codeFour
                : " SELECT " + columns.value + " from " + columns.maValues + " where " + columns.type + " = " + AppConstants.codeOne;

        Cursor cursor = db.rawQuery(query, null);
        // getCount runs the query; when it is zero the loop is skipped and the default chosen
        // above is returned.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            // Walks every matching row and overwrites value each time, so when several rows share
            // the type the last row the cursor yields wins; without ORDER BY, SQLite does not
            // promise which row that is.
            do {
                // The value column is text, so getInt converts stored text such as 3 back to the
                // integer 3.
                value = cursor.getInt(cursor.getColumnIndex(columns.value));
            } while (cursor.moveToNext());
        }
        // Closed before returning, so no cursor stays open while seedSettings goes on to write its
        // rows.
        cursor.close();
        return value;
    }

    /**
     * Writes seven fixed payment status rows, ids 1 to 7, all for organization 0 and with the same
     * timestamp. It uses plain insert, so if a row with one of these ids already exists,
     * SQLiteDatabase.insert logs the constraint error and returns -1, leaving that row unchanged.
     * onCreate and the version 19 upgrade both call it.
     */
    private void seedPaymentStatuses(SQLiteDatabase db) {
        // Formatted once so every row gets the same time, using the device's default locale and
        // time zone.
        String dateAdded = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        ContentValues values = new ContentValues();

        values.put(columns.recordId, 1);
        values.put(columns.name, "Completed");
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);

        db.insert(columns.maPaymentStatus, null, values);

        // clear removes the previous row's keys so that each row starts empty; every row here sets
        // the same four keys.
        values.clear();
        values.put(columns.recordId, 2);
        values.put(columns.name, "Cheque Pending");
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);

        db.insert(columns.maPaymentStatus, null, values);

        values.clear();
        values.put(columns.recordId, 3);
        values.put(columns.name, "Cheque Cleared");
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);

        db.insert(columns.maPaymentStatus, null, values);

        values.clear();
        values.put(columns.recordId, 4);
        values.put(columns.name, "Cheque Balanced");
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);

        db.insert(columns.maPaymentStatus, null, values);

        values.clear();
        values.put(columns.recordId, 5);
        values.put(columns.name, "RTGS Pending");
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);

        db.insert(columns.maPaymentStatus, null, values);

        values.clear();
        values.put(columns.recordId, 6);
        values.put(columns.name, "RTGS Cleared");
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);

        db.insert(columns.maPaymentStatus, null, values);

        values.clear();
        values.put(columns.recordId, 7);
        values.put(columns.name, "Failed");
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);

        db.insert(columns.maPaymentStatus, null, values);
    }

    /**
     * Upserts nineteen preset comment rows, ids 1 to 19, each with status 1 and organization 0.
     * CONFLICT_REPLACE on the commentId key means another run deletes and rewrites each of these
     * ids with the texts below, while rows with other ids are left alone. seedSettings calls it
     * last, so it runs on create and during the version 11 and 12 upgrades.
     */
    private void seedVisitReasons(SQLiteDatabase db) {
        String dateAdded = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        ContentValues values = new ContentValues();

        values.put(columns.commentId, 1);
        // comment holds the full text and commentTag a shorter label; for rows 1 to 5 both are the
        // same string, and from row 6 on the tag is shortened.
        values.put(columns.comment, "Next time");
        values.put(columns.commentTag, "Next time");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 2);
        values.put(columns.comment, "General visit");
        values.put(columns.commentTag, "General visit");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 3);
        values.put(columns.comment, "Only for meeting");
        values.put(columns.commentTag, "Only for meeting");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 4);
        values.put(columns.comment, "Follow up");
        values.put(columns.commentTag, "Follow up");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 5);
        values.put(columns.comment, "Revisit");
        values.put(columns.commentTag, "Revisit");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 6);
        values.put(columns.comment, "Payment by cash");
        values.put(columns.commentTag, "Cash");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 7);
        values.put(columns.comment, "Payment by cheque");
        values.put(columns.commentTag, "Cheque");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 8);
        values.put(columns.comment, "Payment received");
        values.put(columns.commentTag, "Pymt rcvd");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 9);
        values.put(columns.comment, "No payment");
        values.put(columns.commentTag, "No payment");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 10);
        values.put(columns.comment, "Payment next week");
        values.put(columns.commentTag, "Pymt next week");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 11);
        values.put(columns.comment, "Payment issue");
        values.put(columns.commentTag, "Pymt Issue");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 12);
        values.put(columns.comment, "No payment and no order");
        values.put(columns.commentTag, "No pymnt/order ");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 13);
        values.put(columns.comment, "Order and payment received");
        values.put(columns.commentTag, "Order/pymt rcvd");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 14);
        values.put(columns.comment, "Order received");
        values.put(columns.commentTag, "Order Rcvd");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 15);
        values.put(columns.comment, "No order received");
        values.put(columns.commentTag, "No Order");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 16);
        values.put(columns.comment, "No requirements/ stock already available");
        values.put(columns.commentTag, "No Need");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 17);
        values.put(columns.comment, "Owner not available");
        values.put(columns.commentTag, "No owner");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 18);
        values.put(columns.comment, "Shop is closed today");
        values.put(columns.commentTag, "close");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.commentId, 19);
        values.put(columns.comment, "Discussed new products");
        values.put(columns.commentTag, "talked new prod");
        values.put(columns.status, 1);
        values.put(columns.organizationId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maComments, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
    }

    /**
     * Writes every default row of the values table and then calls seedVisitReasons. Most rows use
     * CONFLICT_REPLACE on an explicit valueId, so running it again resets them to these defaults;
     * rows 1 and 4 first read their current value through readSettingInt, so a re-run keeps them.
     * It runs from onCreate and from the version 11 and 12 upgrade blocks, and the values and
     * comment tables must already exist.
     */
    public void seedSettings(SQLiteDatabase db) {
        String dateAdded = new SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(new Date());
        ContentValues values = new ContentValues();
        // Read before row 1 is replaced. On a fresh install the table is empty, so this yields 1.
        int intScreenDisplay = readSettingInt(db, 2);
        // default settings
        values.put(columns.valueId, 1);
        // Row 1 has id 1 but type codeOne, which is the type readSettingInt looks up for any input
        // other than 1.
        values.put(columns.type, AppConstants.codeOne);
        values.put(columns.recordId, 0);
        // The integer goes into the text column and is stored as its text form.
        values.put(columns.value, intScreenDisplay);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 2);
        values.put(columns.type, AppConstants.codeTwo);
        values.put(columns.recordId, 0);
        // Stored as the text 150 because the value column is text.
        values.put(columns.value, 150);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        // Uses codeThree for both the id and the type, so this row's id follows that constant
        // rather than a literal.
        values.put(columns.valueId, AppConstants.codeThree);
        values.put(columns.type, AppConstants.codeThree);
        values.put(columns.recordId, 0);
        values.put(columns.value, AppConstants.sessionTimeoutMs);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        // Read after rows 1 to 3 are written and before row 4 is replaced; on an empty table this
        // yields 0.
        int sortType = readSettingInt(db, 1);
        values.put(columns.valueId, 4);
        values.put(columns.type, AppConstants.codeFour);
        values.put(columns.recordId, 0);
        values.put(columns.value, sortType);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 5);
        values.put(columns.type, AppConstants.codeFive);
        values.put(columns.recordId, 0);
        // Rows 5, 6 and 7 all start at -1.0 and differ only in their types.
        values.put(columns.value, -1.0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 6);
        values.put(columns.type, AppConstants.codeSix);
        values.put(columns.recordId, 0);
        values.put(columns.value, -1.0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 7);
        values.put(columns.type, AppConstants.codeSixB);
        values.put(columns.recordId, 0);
        values.put(columns.value, -1.0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 8);
        values.put(columns.type, AppConstants.codeEight);
        values.put(columns.recordId, 0);
        values.put(columns.value, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 9);
        values.put(columns.type, AppConstants.codeNine);
        values.put(columns.recordId, 0);
        values.put(columns.value, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 10);
        // Here the id and the type differ: id 10 holds type 11, with value 15.
        values.put(columns.type, 11);
        values.put(columns.recordId, 0);
        values.put(columns.value, 15);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 12);
        values.put(columns.type, 12);
        values.put(columns.value, "");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 13);
        values.put(columns.type, 13);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 14);
        values.put(columns.type, 14);
        // Stores the identifier string held in columns.sortOrder as the value, not a number, and
        // sets recordId to 1.
        values.put(columns.value, columns.sortOrder + "");
        values.put(columns.recordId, 1);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 15);
        values.put(columns.type, 15);
        values.put(columns.value, "1");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 16);
        values.put(columns.type, 16);
        values.put(columns.value, "8 A.M.");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 17);
        values.put(columns.type, 17);
        values.put(columns.value, "7 P.M.");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 18);
        values.put(columns.type, 18);
        values.put(columns.value, "None");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // Ids are written out of numeric order here (21 before 19 and 22, then 20); the order has
        // no effect because each row targets its own explicit id.
        values.clear();
        values.put(columns.valueId, 21);
        values.put(columns.type, 21);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 19);
        values.put(columns.type, 19);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 22);
        values.put(columns.type, 22);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 20);
        values.put(columns.type, 20);
        // The double is stored in its text form in the text column.
        values.put(columns.value, Double.valueOf(AppConstants.distanceThresholdMeters));
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 23);
        values.put(columns.type, 23);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 25);
        values.put(columns.type, 25);
        values.put(columns.value, "");
        values.put(columns.recordId, 0);
        // Rows 25 and 24 are written with the same fields the version 28 upgrade uses for them, so
        // both paths store the same rows.
        values.put(columns.dateAdded, "");
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 24);
        values.put(columns.type, 24);
        values.put(columns.value, "");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, "");
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 26);
        values.put(columns.type, 26);
        // Row 26 stores its number as a string literal; the version 28 upgrade writes the same
        // string for the same id.
        values.put(columns.value, "1036800000");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 27);
        values.put(columns.type, 27);
        // Rows 27 to 32 use the same ids as the rows the version 29 and 30 upgrades write, so
        // either path leaves exactly one row per id.
        values.put(columns.value, 1);
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 28);
        values.put(columns.type, 28);
        values.put(columns.value, 0);
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 29);
        values.put(columns.type, 29);
        values.put(columns.value, 1);
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 30);
        values.put(columns.type, 30);
        values.put(columns.value, 1);
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 31);
        values.put(columns.type, 31);
        values.put(columns.value, 1);
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 32);
        values.put(columns.type, 32);
        values.put(columns.value, 0);
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        // Rows 45, 49, 53 and 50 all start with the text 0 and recordId 0.
        values.put(columns.valueId, 45);
        values.put(columns.type, 45);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 49);
        values.put(columns.type, 49);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 53);
        values.put(columns.type, 53);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 50);
        values.put(columns.type, 50);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 51);
        values.put(columns.type, 51);
        values.put(columns.value, "");
        // Rows 51, 52, 55 and 56 are the only ones in this group with recordId 1; 52 holds 50 and
        // 55 holds 200.
        values.put(columns.recordId, 1);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 52);
        values.put(columns.type, 52);
        values.put(columns.value, 50);
        values.put(columns.recordId, 1);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 54);
        values.put(columns.type, 54);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 55);
        values.put(columns.type, 55);
        values.put(columns.value, 200);
        values.put(columns.recordId, 1);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 58);
        values.put(columns.type, 58);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        // The explicit valueId 0 is stored as row id 0 rather than drawing an autoincrement id;
        // only an omitted or null key draws a new id.
        values.put(columns.valueId, 0);
        values.put(columns.type, 61);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 56);
        values.put(columns.type, 56);
        values.put(columns.value, "");
        values.put(columns.recordId, 1);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        values.clear();
        values.put(columns.valueId, 57);
        values.put(columns.type, 57);
        values.put(columns.value, "0");
        values.put(columns.recordId, 0);
        values.put(columns.dateAdded, dateAdded);
        db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // These types go through the upsert helpers instead of fixed ids, matching the calls in
        // the version 42 to 46 upgrade blocks. On a re-run, any existing row of each type has its
        // value overwritten with the default given here.
        upsertIntSetting(41, 0, db);
        upsertIntSetting(43, 0, db);
        upsertIntSetting(42, 1, db);
        upsertIntSetting(44, 0, db);
        upsertStringSetting(46, "[150,200]", db);
        upsertStringSetting(47, "[40,60]", db);
        upsertIntSetting(48, 30, db);
        upsertStringSetting(59, "", db);
        upsertStringSetting(60, "", db);

        // Called last, so the preset comment rows are written whenever the settings are seeded.
        seedVisitReasons(db);
    }


    /**
     * Its first argument is matched against and written to the type column; the valueId column is
     * left for AUTOINCREMENT to fill. If any row of that type exists, every such row gets the new
     * value and keeps its dateAdded; otherwise one row is inserted with recordId 0. Example:
     * upsertIntSetting(48, 30, db) on a table with no type 48 row inserts type 48 with value 30,
     * and a later call with 45 changes that row's value to 45.
     */
    public void upsertIntSetting(int valueId, int value, SQLiteDatabase database) {
        // Builds its own ColumnNames instead of using the columns field, so the names it uses come
        // from that class alone.
        ColumnNames columnNames = new ColumnNames();
        String query = "SELECT " + columnNames.type + " FROM " + columnNames.maValues + " WHERE " + columnNames.type + " = " + valueId;
        Cursor cursor = database.rawQuery(query, null);
        String dateAdded = new SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(new Date());

        ContentValues contentValues = new ContentValues();

        // Any count above zero takes the update path, so duplicate rows of one type are all
        // updated together.
        if (cursor.getCount() > 0) {
            contentValues.put(columnNames.value, value);
            // The type is bound as a string; SQLite applies the column's integer affinity in the
            // comparison, so the text 48 matches the stored integer 48.
            int updatedRows = database.update(columnNames.maValues, contentValues, columnNames.type + " = ?", new String[]{String.valueOf(valueId)});
            Log.d("DatabaseManager", "value updated " + updatedRows);
        } else {
            contentValues.put(columnNames.type, valueId);
            contentValues.put(columnNames.recordId, 0);
            contentValues.put(columnNames.value, value);
            contentValues.put(columnNames.dateAdded, dateAdded);
            // No valueId is put, so AUTOINCREMENT assigns an id larger than any used before,
            // including the explicit ids seedSettings wrote; the values table has no other unique
            // constraint for CONFLICT_REPLACE to act on.
            database.insertWithOnConflict(columnNames.maValues, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }

        cursor.close();
    }



    /**
     * Same lookup and write as upsertIntSetting but with a string value; because the value column
     * is text, both helpers end up storing text. Example: upsertStringSetting(46, "[150,200]", db)
     * stores those characters as they are under type 46.
     */
    public void upsertStringSetting(int valueId, String value, SQLiteDatabase database) {
        ColumnNames columnNames = new ColumnNames();
        String query = "SELECT " + columnNames.type + " FROM " + columnNames.maValues + " WHERE " + columnNames.type + " = " + valueId;
        Cursor cursor = database.rawQuery(query, null);
        String dateAdded = new SimpleDateFormat("yyy-MM-dd HH:mm:ss").format(new Date());

        ContentValues contentValues = new ContentValues();

        if (cursor.getCount() > 0) {
            contentValues.put(columnNames.value, value);
            int updatedRows = database.update(columnNames.maValues, contentValues, columnNames.type + " = ?", new String[]{String.valueOf(valueId)});
            Log.d("DatabaseManager", "value updated " + updatedRows);
        } else {
            contentValues.put(columnNames.type, valueId);
            contentValues.put(columnNames.recordId, 0);
            contentValues.put(columnNames.value, value);
            contentValues.put(columnNames.dateAdded, dateAdded);
            database.insertWithOnConflict(columnNames.maValues, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        }

        cursor.close();
    }

    /**
     * SQLiteOpenHelper calls this only when the database has no schema yet, inside the transaction
     * that then stamps version 58. None of the statements refers to another table, so their order
     * among themselves has no effect, but the seeding must come after the tables it writes:
     * seedSettings needs the values and comment tables, and seedPaymentStatuses needs the payment
     * status table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // If any statement throws, the transaction rolls back and the database stays at version 0,
        // so onCreate runs again from the start on the next open.
        db.execSQL(createCartProductsSql);
        db.execSQL(createOffersSql);
        db.execSQL(createOfferBuyersSql);
        db.execSQL(createEmployeesSql);
        db.execSQL(createEnquirySql);
        db.execSQL(createEnquiryHistorySql);
        db.execSQL(createEnquiryCommentSql);
        db.execSQL(createEnquiryProductSql);
        db.execSQL(createEnquiryProductHistorySql);
        db.execSQL(createEnquiryStatusSql);
        db.execSQL(createLeadIndustrySegmentSql);
        db.execSQL(createLeadSourceSql);
        db.execSQL(createLeadStatusSql);
        db.execSQL(createLeadTypeSql);
        db.execSQL(createLeadsSql);
        db.execSQL(createLeadStageSql);
        db.execSQL(createLeadHistorySql);
        db.execSQL(createLeadToContactSql);
        db.execSQL(createLocationSql);
        db.execSQL(createOrderSql);
        db.execSQL(createOrderHistorySql);
        db.execSQL(createOrderProductSql);
        db.execSQL(createOrderStatusSql);
        db.execSQL(createOrderTotalSql);
        db.execSQL(createOrganizationSql);
        db.execSQL(createCustomerToBeatSql);
        db.execSQL(createBuyerCategoryPricesSql);
        db.execSQL(createPaymentsSql);
        db.execSQL(createPaymentStatusSql);
        db.execSQL(createPaymentHistorySql);
        db.execSQL(createProductsSql);
        db.execSQL(createProductCategoryPricesSql);
        db.execSQL(createProductQuantitiesSql);
        db.execSQL(createDeliveriesSql);
        db.execSQL(createDeliveryModesSql);
        db.execSQL(createZonesSql);
        db.execSQL(createTransportersSql);
        db.execSQL(createEnquiryStageSql);
        db.execSQL(createSyncLogSql);
        db.execSQL(createContactsSql);
        db.execSQL(createCategoriesSql);
        db.execSQL(createSubCategoriesSql);
        db.execSQL(createChildCategoriesSql);
        // Created well before seedSettings runs at the end, which reads this table through
        // readSettingInt before writing to it.
        db.execSQL(createValuesSql);
        db.execSQL(createOrganizationStockSql);
        db.execSQL(createImageCacheSql);
        db.execSQL(createUserValuesSql);
        db.execSQL(createCustomerRatingsSql);
        db.execSQL(createNotificationsSql);
        db.execSQL(createPendingRequestsSql);
        db.execSQL(createFailedRequestsSql);
        db.execSQL(createTasksSql);
        db.execSQL(createTaskStatusesSql);
        db.execSQL(createTaskPrioritiesSql);
        db.execSQL(createCitiesSql);
        db.execSQL(createProductUnitsSql);
        db.execSQL(createExpensesSql);
        db.execSQL(createExpenseTypesSql);
        db.execSQL(createLanguageLabelsSql);
        db.execSQL(createLabelKeysSql);
        db.execSQL(createLanguageTranslationsSql);
        db.execSQL(createRequestItemsSql);
        db.execSQL(createCustomerRequestsSql);
        db.execSQL(createActivitySubmissionsSql);
        db.execSQL(createActivitiesSql);
        db.execSQL(createFormsSql);
        db.execSQL(createFormFieldsSql);
        db.execSQL(createFieldOptionsSql);
        db.execSQL(createActivityAnswersSql);
        db.execSQL(createSubmissionCustomerAnswersSql);
        db.execSQL(createSubmissionCustomersSql);
        db.execSQL(createSchemesSql);
        // seedVisitReasons writes into this table through seedSettings at the end of onCreate.
        db.execSQL(createCommentsSql);
        db.execSQL(createCatalogsSql);
        db.execSQL(createCatalogLinksSql);
        db.execSQL(createCatalogProductsSql);
        db.execSQL(createPriceListsSql);
        db.execSQL(createPriceListProductsSql);
        db.execSQL(createTerritoriesSql);
        db.execSQL(createTerritoryMembersSql);
        db.execSQL(createTerritoryCustomersSql);
        db.execSQL(createCustomerContactsSql);
        db.execSQL(createEmployeeContactsSql);
        db.execSQL(createCallLogsSql);
        db.execSQL(createFaqsSql);
        db.execSQL(createIncentivesSql);
        db.execSQL(createTargetsSql);
        db.execSQL(createTargetAchievementsSql);
        db.execSQL(createManufacturersSql);
        db.execSQL(createActivityManufacturersSql);
        db.execSQL(createTeamMembersSql);
        db.execSQL(createTeamsSql);
        db.execSQL(createGeoCacheSql);
        db.execSQL(createGeoPointsSql);
        db.execSQL(createCustomerOffersSql);
        db.execSQL(createFieldMappingsSql);
        db.execSQL(createFieldsSql);
        db.execSQL(createOfferIncentivesSql);
        db.execSQL(createExpenseCategoriesSql);
        db.execSQL(createCatalogSettingsSql);
        db.execSQL(createOrganizationRelationsSql);
        db.execSQL(createChannelsSql);
        db.execSQL(createLevelsSql);
        db.execSQL(createGradesSql);
        db.execSQL(createPermissionsSql);
        db.execSQL(createBeatSql);
        db.execSQL(createBeatToBuyersSql);
        db.execSQL(createBuyerHistorySql);
        db.execSQL(createOrganizationOrderSql);
        db.execSQL(createProductPriceSql);
        db.execSQL(createCategoryPathSql);
        db.execSQL(createProductToCategorySql);
        db.execSQL(createProductBatchSql);
        db.execSQL(createProductBatchListSql);
        db.execSQL(createProductBatchQuantitySql);
        db.execSQL(createStockAuditGroupHistorySql);
        db.execSQL(createStockAuditHistorySql);
        db.execSQL(createCustomFieldSql);
        db.execSQL(createPaymentMethodsSql);
        db.execSQL(createTargetPlanSql);
        db.execSQL(createEmployeeTargetAchieveSql);
        db.execSQL(createFormMasterSql);
        db.execSQL(createFormSql);
        db.execSQL(createQuestionTypeSql);
        db.execSQL(createQuestionsSql);
        db.execSQL(createQuestionOptionsSql);
        db.execSQL(createFormAnswerSql);
        db.execSQL(createFormHistorySql);
        db.execSQL(createFormAnswerHistorySql);
        db.execSQL(createFormToManufacturerSql);
        db.execSQL(createTagSql);
        db.execSQL(createTagDetailSql);
        db.execSQL(createReturnSql);
        db.execSQL(createReturnReasonSql);
        db.execSQL(createReturnStatusSql);
        db.execSQL(createFeedsSql);
        db.execSQL(createFeedCommentsSql);
        db.execSQL(createFeedsLikesSql);
        db.execSQL(createDeviceInfoSql);
        db.execSQL(createGeofenceSql);
        db.execSQL(createGeofenceLogSql);
        db.execSQL(createAttendanceReportsSql);
        db.execSQL(createOutletReportsSql);
        db.execSQL(createOutletsOnBeatSql);
        db.execSQL(createLinesReportsSql);

        // The values table is still empty here, so readSettingInt returns its fallbacks: 1 for row
        // 1 and 0 for row 4.
        seedSettings(db);
        // A fresh install gets the payment statuses that the version 19 upgrade writes.
        seedPaymentStatuses(db);

    }

    /**
     * Sends a downgrade to onUpgrade instead of the base behaviour, which throws. With oldVersion
     * above 58 every oldVersion < N check fails, so only the shared preferences cleanup at the end
     * runs and the tables of the newer schema are left as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Runs in the transaction SQLiteOpenHelper opens, so an exception from any execSQL rolls back
     * every block and the stored version stays at oldVersion for the next attempt. The blocks are
     * cumulative and run in ascending order: from version 45, for example, the blocks for 46, 47,
     * 48 and 50 through 58 all run. newVersion is not read, so a new schema version needs its own
     * oldVersion < N block at the end.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.e("DatabaseManager", "on upgrade");
        // One Migrations instance supplies the statements for all blocks; several blocks also
        // execute statements named after earlier versions.
        Migrations migrations = new Migrations();
        // Every block below runs when the stored schema is older than its version.

        if (oldVersion < 2) {

            // Uses literal table and column names instead of columns fields, so renaming those
            // fields does not change this statement.
            db.execSQL("ALTER TABLE ma_leads ADD COLUMN lead_status_comment text;");

        }

        if (oldVersion < 3) {

            db.execSQL(migrations.upgrade3Step1);
            db.execSQL(migrations.upgrade3Step2);
            db.execSQL(migrations.upgrade3Step3);
            db.execSQL(migrations.upgrade3Step4);
            // Every row of the leads table is deleted between step 4 and step 5, so databases
            // older than version 3 lose their stored leads in this block.
            db.delete(columns.maLeads, null, null);
            db.execSQL(migrations.upgrade3Step5);
            db.execSQL(migrations.upgrade3Step6);
            db.execSQL(migrations.upgrade3Step7);
            db.execSQL(migrations.upgrade3Step8);
            db.execSQL(migrations.upgrade3Step9);
            db.execSQL(migrations.upgrade3Step10);
            db.execSQL(migrations.upgrade3Step11);
            db.execSQL(migrations.upgrade3Step12);
            db.execSQL(migrations.upgrade3Step13);
            db.execSQL(migrations.upgrade3Step14);
            db.execSQL(migrations.upgrade3Step15);
            db.execSQL(migrations.upgrade3Step16);
            db.execSQL(migrations.upgrade3Step17);
            db.execSQL(migrations.upgrade3Step18);
            db.execSQL(migrations.upgrade3Step19);

        }

        if (oldVersion < 4) {

            db.execSQL(migrations.upgrade4Step1);
            db.execSQL(migrations.upgrade4Step2);
            db.execSQL(migrations.upgrade4Step3);
            db.execSQL(migrations.upgrade4Step4);

            db.execSQL(migrations.upgrade4Step5);
            db.execSQL(migrations.upgrade4Step6);
            db.execSQL(migrations.upgrade4Step7);
            db.execSQL(migrations.upgrade4Step8);

            db.execSQL(migrations.upgrade4Step9);
            db.execSQL(migrations.upgrade4Step10);
            db.execSQL(migrations.upgrade4Step11);
            db.execSQL(migrations.upgrade4Step12);
            db.execSQL(migrations.upgrade4Step13);
            db.execSQL(migrations.upgrade4Step14);
            db.execSQL(migrations.upgrade4Step15);
            db.execSQL(migrations.upgrade4Step16);

            db.execSQL(migrations.upgrade4Step17);
            db.execSQL(migrations.upgrade4Step18);
            db.execSQL(migrations.upgrade4Step19);
            db.execSQL(migrations.upgrade4Step20);

            db.execSQL(migrations.upgrade4Step21);
            db.execSQL(migrations.upgrade4Step22);
            db.execSQL(migrations.upgrade4Step23);
            db.execSQL(migrations.upgrade4Step24);

            db.execSQL(migrations.upgrade4Step25);
            db.execSQL(migrations.upgrade4Step26);
            db.execSQL(migrations.upgrade4Step27);
            db.execSQL(migrations.upgrade4Step28);

        }

        if (oldVersion < 5) {

            // Drops and recreates the industry segment table, then inserts four fixed rows with
            // ids 1 to 4; any rows the table held before are lost.
            db.execSQL("DROP TABLE IF EXISTS " + columns.maLeadIndustrySegment + ";");
            db.execSQL("Create table " + columns.maLeadIndustrySegment + "(" + columns.leadIndustrySegmentId + " integer primary key," + columns.leadIndustrySegmentName + " text);");
            // The ids are quoted, but the integer primary key column converts the text 1 to the
            // integer 1 on insert.
            db.execSQL("INSERT into " + columns.maLeadIndustrySegment + " values('1', 'Government'), ('2', 'PSU'), ('3', 'SME'), ('4', 'Private Enterprise');");

        }

        if (oldVersion < 6) {

            db.execSQL(migrations.upgrade6Step1);
            db.execSQL(migrations.upgrade6Step2);
            db.execSQL(migrations.upgrade6Step3);
            db.execSQL(migrations.upgrade6Step4);
            db.execSQL(migrations.upgrade6Step5);

            // Removes the errorsList key from the same preferences file the cleanup at the end of
            // onUpgrade reads; unlike that cleanup, this removal does not check the stored text.
            SharedPreferences spec = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spec.edit();
            editor.remove("errorsList");
            editor.apply();

        }

        if (oldVersion < 7) {

            db.execSQL(migrations.upgrade7Step1);
            db.execSQL(migrations.upgrade7Step2);
            db.execSQL(migrations.upgrade7Step3);
            db.execSQL(migrations.upgrade7Step4);
            db.execSQL(migrations.upgrade7Step5);
            db.execSQL(migrations.upgrade7Step6);

        }

        if (oldVersion < 8) {

            // Uses a literal table name, and IF EXISTS makes the drop do nothing when the table is
            // absent.
            db.execSQL("DROP TABLE IF EXISTS ma_customer_to_buyers;");
            db.execSQL(migrations.upgrade8Step1);
            db.execSQL(migrations.upgrade8Step2);
            db.execSQL(migrations.upgrade8Step3);
            db.execSQL(migrations.upgrade8Step4);

            // Runs upgrade3Step14 and upgrade3Step15 again, so a database older than version 3
            // executes them twice in one upgrade; both executions must succeed or the whole
            // upgrade rolls back.
            db.execSQL(migrations.upgrade3Step14);
            db.execSQL(migrations.upgrade3Step15);
            db.execSQL(migrations.upgrade8Step5);
            db.execSQL(migrations.upgrade8Step6);
            db.execSQL(migrations.upgrade8Step7);
            db.execSQL(migrations.upgrade8Step8);
            db.execSQL(migrations.upgrade8Step9);
            db.execSQL(migrations.upgrade8Step10);
            db.execSQL(migrations.upgrade8Step11);
            db.execSQL(migrations.upgrade8Step12);
            db.execSQL(migrations.upgrade8Step13);
            db.execSQL(migrations.upgrade8Step14);

            // Runs upgrade4Step23 and upgrade4Step24 again, so a database older than version 4
            // executes them twice.
            db.execSQL(migrations.upgrade4Step23);
            db.execSQL(migrations.upgrade4Step24);
            db.execSQL(migrations.upgrade8Step15);
            db.execSQL(migrations.upgrade8Step16);
            db.execSQL(migrations.upgrade8Step17);
            db.execSQL(migrations.upgrade8Step18);
            db.execSQL(migrations.upgrade8Step19);
            db.execSQL(migrations.upgrade8Step20);
            db.execSQL(migrations.upgrade8Step21);
            db.execSQL(migrations.upgrade8Step22);
            db.execSQL(migrations.upgrade8Step23);
            db.execSQL(migrations.upgrade8Step24);
            db.execSQL(migrations.upgrade8Step25);
            db.execSQL(migrations.upgrade8Step26);
            db.execSQL(migrations.upgrade8Step27);
            db.execSQL(migrations.upgrade8Step28);
            db.execSQL(migrations.upgrade8Step29);
            db.execSQL(migrations.upgrade8Step30);
            db.execSQL(migrations.upgrade8Step31);
            db.execSQL(migrations.upgrade8Step32);
            db.execSQL(migrations.upgrade8Step33);
            db.execSQL(migrations.upgrade8Step34);
            db.execSQL(migrations.upgrade8Step35);

            db.execSQL(migrations.upgrade8Step36);
            db.execSQL(migrations.upgrade8Step37);
            db.execSQL(migrations.upgrade8Step38);
            db.execSQL(migrations.upgrade8Step39);
            db.execSQL(migrations.upgrade8Step40);
            db.execSQL(migrations.upgrade8Step41);
            db.execSQL(migrations.upgrade8Step42);
            db.execSQL(migrations.upgrade8Step43);
            db.execSQL(migrations.upgrade8Step44);
            db.execSQL(migrations.upgrade8Step45);

            // Runs upgrade4Step27 again, between the version 8 steps 45 and 46.
            db.execSQL(migrations.upgrade4Step27);
            db.execSQL(migrations.upgrade8Step46);

            db.execSQL(migrations.upgrade8Step47);
            db.execSQL(migrations.upgrade8Step48);
            db.execSQL(migrations.upgrade8Step49);
        }

        if (oldVersion < 9) {

            db.execSQL(migrations.upgrade9Step1);
            db.execSQL(migrations.upgrade9Step2);
            db.execSQL(migrations.upgrade9Step3);
            db.execSQL(migrations.upgrade9Step4);
        }

        if (oldVersion < 10) {

            db.execSQL(migrations.upgrade10Step1);
            db.execSQL(migrations.upgrade10Step2);
            db.execSQL(migrations.upgrade10Step3);
            db.execSQL(migrations.upgrade10Step4);
            db.execSQL(migrations.upgrade10Step5);
            db.execSQL(migrations.upgrade10Step6);
        }

        if (oldVersion < 11) {

            db.execSQL(migrations.upgrade11Step1);
            db.execSQL(migrations.upgrade11Step2);
            db.execSQL(migrations.upgrade11Step3);
            db.execSQL(migrations.upgrade11Step4);
            db.execSQL(migrations.upgrade11Step5);
            db.execSQL(migrations.upgrade11Step6);
            db.execSQL(migrations.upgrade11Step7);
            db.execSQL(migrations.upgrade11Step8);
            db.execSQL(migrations.upgrade11Step9);
            db.execSQL(migrations.upgrade11Step10);
            db.execSQL(migrations.upgrade11Step11);

            // Re-seeds after the version 11 statements: readSettingInt keeps rows 1 and 4, while
            // the other fixed-id rows and the upserted types are reset to their defaults and the
            // preset comment rows are rewritten.
            seedSettings(db);
        }

        if (oldVersion < 12) {

            db.execSQL(migrations.upgrade12Step1);
            db.execSQL("DROP TABLE IF EXISTS ma_log;");
            // A database older than version 11 passes through both this block and the version 11
            // block, so seedSettings and seedVisitReasons run twice in one upgrade.
            seedSettings(db);
        }

        if (oldVersion < 13) {
            // The version 13 statements run only when shouldRunUpgrade13 returns true; otherwise
            // this block writes nothing, yet the stored version still moves past 13 once the
            // upgrade commits.
            boolean isSuccess = migrations.shouldRunUpgrade13(db);
            if (isSuccess) {
                db.execSQL(migrations.upgrade13Step1);
                db.execSQL(migrations.upgrade13Step2);
                db.execSQL(migrations.upgrade13Step3);
                db.execSQL(migrations.upgrade13Step4);
            }
        }

        if (oldVersion < 14) {

            db.execSQL(migrations.upgrade14Step1);
            db.execSQL(migrations.upgrade14Step2);
            db.execSQL(migrations.upgrade14Step3);
            db.execSQL(migrations.upgrade14Step4);
            db.execSQL(migrations.upgrade14Step5);
            db.execSQL(migrations.upgrade14Step6);
            db.execSQL(migrations.upgrade14Step7);
            db.execSQL(migrations.upgrade14Step8);
            db.execSQL(migrations.upgrade14Step9);
        }

        if (oldVersion < 15) {

            db.execSQL(migrations.upgrade15Step1);
            db.execSQL(migrations.upgrade15Step2);
            db.execSQL(migrations.upgrade15Step3);
            db.execSQL(migrations.upgrade15Step4);
        }

        if (oldVersion < 16) {

            db.execSQL(migrations.upgrade16Step1);
            db.execSQL(migrations.upgrade16Step2);
            db.execSQL(migrations.upgrade16Step3);
            db.execSQL(migrations.upgrade16Step4);
            db.execSQL(migrations.upgrade16Step5);
            db.execSQL(migrations.upgrade16Step6);
            db.execSQL(migrations.upgrade16Step7);
            db.execSQL(migrations.upgrade16Step8);
        }

        // No block uses threshold 17, so a database stamped 16 or 17 first enters the chain here.
        if (oldVersion < 18) {

            db.execSQL(migrations.upgrade18Step1);
        }

        if (oldVersion < 19) {
            db.execSQL(migrations.upgrade19Step1);
            // Runs after upgrade19Step1 and before step 2; because seedPaymentStatuses uses plain
            // insert, status rows with ids 1 to 7 that already exist keep their current contents.
            seedPaymentStatuses(db);
            db.execSQL(migrations.upgrade19Step2);
            db.execSQL(migrations.upgrade19Step3);
            db.execSQL(migrations.upgrade19Step4);
            db.execSQL(migrations.upgrade19Step5);

            db.execSQL(migrations.upgrade19Step6);
            db.execSQL(migrations.upgrade19Step7);
            db.execSQL(migrations.upgrade19Step8);
            db.execSQL(migrations.upgrade19Step9);

            db.execSQL(migrations.upgrade19Step10);
        }

        if (oldVersion < 20) {

            db.execSQL(migrations.upgrade20Step1);
            db.execSQL(migrations.upgrade20Step2);

            db.execSQL(migrations.upgrade20Step3);
            db.execSQL(migrations.upgrade20Step4);
            db.execSQL(migrations.upgrade20Step5);

            db.execSQL(migrations.upgrade20Step6);
            db.execSQL(migrations.upgrade20Step7);
            db.execSQL(migrations.upgrade20Step8);
            db.execSQL(migrations.upgrade20Step9);
        }

        if (oldVersion < 21) {

            db.execSQL(migrations.upgrade21Step1);
            db.execSQL(migrations.upgrade21Step2);

            db.execSQL(migrations.upgrade21Step3);
            db.execSQL(migrations.upgrade21Step4);
            db.execSQL(migrations.upgrade21Step5);
            db.execSQL(migrations.upgrade21Step6);
            db.execSQL(migrations.upgrade21Step7);
            db.execSQL(migrations.upgrade21Step8);
            db.execSQL(migrations.upgrade21Step9);

            db.execSQL(migrations.upgrade21Step10);
            db.execSQL(migrations.upgrade21Step11);
            db.execSQL(migrations.upgrade21Step12);
            db.execSQL(migrations.upgrade21Step13);
            db.execSQL(migrations.upgrade21Step14);
            db.execSQL(migrations.upgrade21Step15);
            db.execSQL(migrations.upgrade21Step16);

            db.execSQL(migrations.upgrade21Step17);
            db.execSQL(migrations.upgrade21Step18);
            db.execSQL(migrations.upgrade21Step19);

            db.execSQL(migrations.upgrade21Step20);
            db.execSQL(migrations.upgrade21Step21);
            db.execSQL(migrations.upgrade21Step22);
            db.execSQL(migrations.upgrade21Step23);
        }
        if (oldVersion < 22) {
            db.execSQL(migrations.upgrade22Step1);
            db.execSQL(migrations.upgrade22Step2);
            db.execSQL(migrations.upgrade22Step3);
            // Runs upgrade3Step14 once more, so a database older than version 3 executes it three
            // times in one upgrade.
            db.execSQL(migrations.upgrade3Step14);
            db.execSQL(migrations.upgrade22Step4);
        }
        if (oldVersion < 23) {
            db.execSQL(migrations.upgrade23Step1);
        }
        if (oldVersion < 24) {
            db.execSQL(migrations.upgrade24Step1);
            db.execSQL(migrations.upgrade24Step2);
            db.execSQL(migrations.upgrade24Step3);
            db.execSQL(migrations.upgrade24Step4);
        }

        if (oldVersion < 25) {

            db.execSQL(migrations.upgrade25Step1);
            db.execSQL(migrations.upgrade25Step2);
            db.execSQL(migrations.upgrade25Step3);
            db.execSQL(migrations.upgrade25Step4);
            db.execSQL(migrations.upgrade25Step5);
            db.execSQL(migrations.upgrade25Step6);
            db.execSQL(migrations.upgrade25Step7);
            db.execSQL(migrations.upgrade25Step8);
            db.execSQL(migrations.upgrade25Step9);
            db.execSQL(migrations.upgrade25Step10);
            db.execSQL(migrations.upgrade25Step11);
            db.execSQL(migrations.upgrade25Step12);
            db.execSQL(migrations.upgrade25Step13);
            db.execSQL(migrations.upgrade25Step14);
            db.execSQL(migrations.upgrade25Step15);
            db.execSQL(migrations.upgrade25Step16);
            db.execSQL(migrations.upgrade25Step17);
            db.execSQL(migrations.upgrade25Step18);
            db.execSQL(migrations.upgrade25Step19);
            db.execSQL(migrations.upgrade25Step20);
            db.execSQL(migrations.upgrade25Step21);
            db.execSQL(migrations.upgrade25Step22);
            db.execSQL(migrations.upgrade25Step23);
            db.execSQL(migrations.upgrade25Step24);

            db.execSQL(migrations.upgrade25Step25);
            db.execSQL(migrations.upgrade25Step26);

        }

        if (oldVersion < 26) {

            db.execSQL(migrations.upgrade26Step1);
            db.execSQL(migrations.upgrade26Step2);
        }

        if (oldVersion < 27) {
            db.execSQL(migrations.upgrade27Step1);
            db.execSQL(migrations.upgrade27Step2);
            db.execSQL(migrations.upgrade27Step3);
            db.execSQL(migrations.upgrade27Step4);
            db.execSQL(migrations.upgrade27Step5);
            db.execSQL(migrations.upgrade27Step6);
        }
        if (oldVersion < 28) {
            String dateAdded = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ContentValues values = new ContentValues();
            values.clear();
            // Rows 25, 24 and 26 are written with the same ids and fields seedSettings uses, so
            // upgraded databases store the same rows as a fresh install.
            values.put(columns.valueId, 25);
            values.put(columns.type, 25);
            values.put(columns.value, "");
            values.put(columns.recordId, 0);
            values.put(columns.dateAdded, "");
            db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            values.clear();
            values.put(columns.valueId, 24);
            values.put(columns.type, 24);
            values.put(columns.value, "");
            values.put(columns.recordId, 0);
            values.put(columns.dateAdded, "");
            db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            values.clear();
            values.put(columns.valueId, 26);
            values.put(columns.type, 26);
            values.put(columns.value, "1036800000");
            values.put(columns.recordId, 0);
            values.put(columns.dateAdded, dateAdded);
            db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            // The zone id update below runs after steps 1 to 4, so it sees the organization and
            // zone tables as those statements leave them.
            db.execSQL(migrations.upgrade28Step1);
            db.execSQL(migrations.upgrade28Step2);

            db.execSQL(migrations.upgrade28Step3);
            db.execSQL(migrations.upgrade28Step4);
            // Fill each organization's zone id from the zone table by matching the zone name
            String updateZoneId = "UPDATE " + columns.maOrganization + " set " + columns.maZoneId + "  = (SELECT " + columns.zoneRowId + " as " + columns.maZoneId + " FROM " + columns.maZones
                    + " WHERE " + columns.maZones + "." + columns.zoneName + " = " + columns.maOrganization + "." + columns.maZoneName + ")";
            Log.e("Update zone id Sql ", "" + updateZoneId);
            // The scalar subquery yields NULL for organizations whose zone name matches no zone,
            // and the first row SQLite returns when several zones share a name; the integer row id
            // is stored as text because maZoneId is declared text in the organization table.
            db.execSQL(updateZoneId);

        }

        if (oldVersion < 29) {
            db.execSQL(migrations.upgrade29Step1);
            db.execSQL(migrations.upgrade29Step2);
            db.execSQL(migrations.upgrade29Step3);

            db.execSQL(migrations.upgrade29Step4);

            db.execSQL(migrations.upgrade29Step5);
            db.execSQL(migrations.upgrade29Step6);

            String dateAdded = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ContentValues values = new ContentValues();
            values.clear();
            // Rows 27 to 30 use CONFLICT_REPLACE on their fixed ids, so any rows already holding
            // these ids are replaced.
            values.put(columns.valueId, 27);
            values.put(columns.type, 27);
            values.put(columns.value, 1);
            values.put(columns.recordId, 0);
            values.put(columns.dateAdded, dateAdded);
            db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            values.clear();
            values.put(columns.valueId, 28);
            values.put(columns.type, 28);
            values.put(columns.value, 0);
            values.put(columns.recordId, 0);
            values.put(columns.dateAdded, dateAdded);
            db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            values.clear();
            values.put(columns.valueId, 29);
            values.put(columns.type, 29);
            values.put(columns.value, 1);
            values.put(columns.recordId, 0);
            values.put(columns.dateAdded, dateAdded);
            db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            values.clear();
            values.put(columns.valueId, 30);
            values.put(columns.type, 30);
            values.put(columns.value, 0);
            values.put(columns.recordId, 0);
            values.put(columns.dateAdded, dateAdded);
            db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        }
        if (oldVersion < 30) {
            // Rows 31 and 32 use the same fixed ids that seedSettings uses for them.
            String dateAdded = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ContentValues values = new ContentValues();
            values.clear();
            values.put(columns.valueId, 31);
            values.put(columns.type, 31);
            values.put(columns.value, 1);
            values.put(columns.recordId, 0);
            values.put(columns.dateAdded, dateAdded);
            db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            values.clear();
            values.put(columns.valueId, 32);
            values.put(columns.type, 32);
            values.put(columns.value, 0);
            values.put(columns.recordId, 0);
            values.put(columns.dateAdded, dateAdded);
            db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }

        // No block uses threshold 31 or 32, so a database stamped 30, 31 or 32 continues here.
        if (oldVersion < 33) {

            db.execSQL(migrations.upgrade33Step1);
            db.execSQL(migrations.upgrade33Step2);
            db.execSQL(migrations.upgrade33Step3);
            db.execSQL(migrations.upgrade33Step4);
            db.execSQL(migrations.upgrade33Step5);
            db.execSQL(migrations.upgrade33Step6);
            db.execSQL(migrations.upgrade33Step7);
        }

        if (oldVersion < 35) {
            String dateAdded = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            ContentValues values = new ContentValues();

            // No valueId is put, so this adds a new autoincremented row with type 37 and value 3
            // instead of replacing a fixed id; it runs once per database because the stored
            // version then passes 35.
            values.put(columns.type, 37);
            values.put(columns.value, 3);
            values.put(columns.recordId, 0);
            values.put(columns.dateAdded, dateAdded);
            db.insertWithOnConflict(columns.maValues, null, values, SQLiteDatabase.CONFLICT_REPLACE);

            db.execSQL(migrations.upgrade35Step1);

            db.execSQL(migrations.upgrade35Step2);
            db.execSQL(migrations.upgrade35Step3);
            db.execSQL(migrations.upgrade35Step4);
            db.execSQL(migrations.upgrade35Step5);
            db.execSQL(migrations.upgrade35Step6);

        }

        if (oldVersion < 37) {
            db.execSQL(migrations.upgrade37Step1);
            db.execSQL(migrations.upgrade37Step2);
            db.execSQL(migrations.upgrade37Step3);
            db.execSQL(migrations.upgrade37Step4);
            db.execSQL(migrations.upgrade37Step5);
            db.execSQL(migrations.upgrade37Step6);
            db.execSQL(migrations.upgrade37Step7);
            db.execSQL(migrations.upgrade37Step8);
            db.execSQL(migrations.upgrade37Step9);
            db.execSQL(migrations.upgrade37Step10);
            db.execSQL(migrations.upgrade37Step11);
        }

        if (oldVersion < 38) {
            db.execSQL(migrations.upgrade38Step1);
            db.execSQL(migrations.upgrade38Step2);
            // The preferences and MiscUtil work is wrapped so that an exception there is printed
            // and swallowed instead of rolling back the version 38 statements that have already
            // run in this transaction.
            try {
                SharedPreferences pending = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pending.edit();
                MiscUtil appManager = new MiscUtil(context);
                // insertPendingUpload(8) runs before the pendingUploads key is removed, and apply
                // writes the removal to disk asynchronously.
                appManager.insertPendingUpload(8);
                editor.remove("pendingUploads");
                editor.apply();
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        if (oldVersion < 39) {
            // The setting row is written before the version 39 statements; both belong to the same
            // transaction, so either all of them persist or none do.
            upsertIntSetting(39, 0, db);
            db.execSQL(migrations.upgrade39Step1);

            db.execSQL(migrations.upgrade39Step2);
        }

        if (oldVersion < 40) {
            // This block only writes a setting: type 40 with value 0.
            upsertIntSetting(40, 0, db);
        }

        if (oldVersion < 42) {
            // Writes type 41 first, then the version 42 statement, then type 42 with value 1.
            upsertIntSetting(41, 0, db);
            db.execSQL(migrations.upgrade42Step1);
            upsertIntSetting(42, 1, db);
        }

        if (oldVersion < 43) {
            upsertIntSetting(43, 0, db);
            db.execSQL(migrations.upgrade43Step1);
        }

        if (oldVersion < 44) {
            db.execSQL(migrations.upgrade44Step1);
        }

        if (oldVersion < 45) {
            upsertIntSetting(44, 0, db);
            db.execSQL(migrations.upgrade45Step1);
        }

        if (oldVersion < 46) {
            // Uses the same defaults for types 46, 47 and 48 that seedSettings writes on a fresh
            // install.
            upsertStringSetting(46, "[150,200]", db);
            upsertStringSetting(47, "[40,60]", db);
            upsertIntSetting(48, 30, db);
            db.execSQL(migrations.upgrade46Step1);
            db.execSQL(migrations.upgrade46Step2);
            db.execSQL(migrations.upgrade46Step3);
            db.execSQL(migrations.upgrade46Step4);
        }

        if (oldVersion < 47) {
            db.execSQL(migrations.upgrade47Step1);
            db.execSQL(migrations.upgrade47Step2);
            db.execSQL(migrations.upgrade47Step3);
            // runUpgrade47 runs between the third and fourth statements, so it sees the tables
            // after step 3 and before steps 4 and 5.
            migrations.runUpgrade47(db);
            db.execSQL(migrations.upgrade47Step4);
            db.execSQL(migrations.upgrade47Step5);

        }

        if (oldVersion < 48) {
            db.execSQL(migrations.upgrade48Step1);
        }

        // No block uses threshold 49, so a database stamped 48 or 49 continues here.
        if (oldVersion < 50) {
            db.execSQL(migrations.upgrade50Step1);
            db.execSQL(migrations.upgrade50Step2);

            db.execSQL(migrations.upgrade50Step3);

            db.execSQL(migrations.upgrade50Step4);

            db.execSQL(migrations.upgrade50Step5);
            db.execSQL(migrations.upgrade50Step6);
            db.execSQL(migrations.upgrade50Step7);
        }

        if (oldVersion < 51) {

            db.execSQL(migrations.upgrade51Step1);

            db.execSQL(migrations.upgrade51Step2);
        }

        if (oldVersion < 52) {

            db.execSQL(migrations.upgrade52Step1);

            db.execSQL(migrations.upgrade52Step2);

            db.execSQL(migrations.upgrade52Step3);

            db.execSQL(migrations.upgrade52Step4);
        }

        if (oldVersion < 53) {

            db.execSQL(migrations.upgrade53Step1);

            db.execSQL(migrations.upgrade53Step2);

            db.execSQL(migrations.upgrade53Step3);

            db.execSQL(migrations.upgrade53Step4);

            db.execSQL(migrations.upgrade53Step5);

            db.execSQL(migrations.upgrade53Step6);

            db.execSQL(migrations.upgrade53Step7);
        }

        if (oldVersion < 54) {

            db.execSQL(migrations.upgrade54Step1);
        }

        if (oldVersion < 55) {

            db.execSQL(migrations.upgrade55Step1);

            db.execSQL(migrations.upgrade55Step2);

            db.execSQL(migrations.upgrade55Step3);

            db.execSQL(migrations.upgrade55Step4);

            db.execSQL(migrations.upgrade55Step5);

            db.execSQL(migrations.upgrade55Step6);

            db.execSQL(migrations.upgrade55Step7);

            db.execSQL(migrations.upgrade55Step8);
        }

        if (oldVersion < 56) {

            db.execSQL(migrations.upgrade56Step1);

            db.execSQL(migrations.upgrade56Step2);

            db.execSQL(migrations.upgrade56Step3);

            db.execSQL(migrations.upgrade56Step4);

            db.execSQL(migrations.upgrade56Step5);

            db.execSQL(migrations.upgrade56Step6);

            db.execSQL(migrations.upgrade56Step7);

            db.execSQL(migrations.upgrade56Step8);
        }

        // The threshold 58 equals the version passed to the superclass, so this is the last block
        // that can run; a database stamped 56 or 57 starts here.
        if (oldVersion < 58) {
            db.execSQL(migrations.upgrade58Step1);
            db.execSQL(migrations.upgrade58Step2);
            db.execSQL(migrations.upgrade58Step3);
            db.execSQL(migrations.upgrade58Step4);
            db.execSQL(migrations.upgrade58Step5);
        }

        // Runs after every upgrade and, through onDowngrade, after every downgrade. It removes
        // errorsList only when the stored text equals the localized user_9 string, so any other
        // stored text is kept; exceptions are printed and swallowed so this preferences work
        // cannot roll back the schema changes above.
        try {
            SharedPreferences spec = context.getSharedPreferences("Vallafen", Context.MODE_PRIVATE);
            // MiscUtil is built from the stored context to resolve the localized string that is
            // compared with the stored one.
            if (spec.getString("errorsList", "").equals(new MiscUtil(context).getLocalizedString(com.vallafen.R.string.user_9))) {
                SharedPreferences.Editor editor = spec.edit();
                editor.remove("errorsList");
                editor.apply();
            }
        } catch (Exception x) {
            x.printStackTrace();
        }
    }

}
