package app.organization;

import app.model.Booking;
import app.model.Category;
import app.model.Organization;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.util.Pair;
import com.vallafen.R;
import com.vallafen.organization.ListOrganizationsActivity;

import exception.DataException;
import app.util.BuyerQueryHelper;
import util.SessionPreferences;

import app.db.ColumnNames;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

// Database queries for organizations, comments, locations and channels.
@SuppressLint("Range")
public class OrganizationInteractor {

	Context context;

	SQLiteDatabase database;
	SessionPreferences session;
	ColumnNames columns = new ColumnNames();

	BuyerQueryHelper buyerFilter;

	/**
	 * Query organizations.
	 * 
	 * @return the cursor
	 */
	public Cursor queryOrganizations() throws DataException {
		try {
			String query = " select mo.*,ml.*,mor."+columns.creditLimit+",mor."+columns.channelId+",mor."+columns.levelId+",mor."+columns.gradeId+",mor."+columns.manufactureId+" from "
					+ columns.maOrganization
					+ " mo "
					+ "left join "
					+ columns.maLocation
					+ " ml "
					+ "ON(ml."
					+ columns.locationTransactionId
					+ "= mo."
					+ columns.maOrganizationId
					+ ") "
					+ "left join "
					+ columns.maOrganizationRelations
					+" "
					+ " mor on mor."+columns.buyerId+" = mo."+columns.maOrganizationId
					+" where "
					+ " ml." + columns.type + "= 9" + " AND " + " mo." + columns.maStatus + " = '0'" + " and (" + columns.maAddedAs + " = 'seller' or " + columns.maAddedAs + " = 'buyer') and mor.status=3";
			Log.d("OrganizationInteractor", "query is " + query);
			ensureDatabaseOpen(context);
			return database.rawQuery(query, null);
		} catch (SQLiteException | CursorIndexOutOfBoundsException localException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
					+ localException.getMessage());
			localException.printStackTrace();
			throw new DataException(context.getString(R.string.support_1003));
		}
	}

	/**
	 * Gets all flagged comments
	 * @throws DataException
	 */
	public Cursor queryFlaggedComments() {
		try {
			Cursor cursor = null;
			try {

				String query = "select * from " + columns.maBuyerHistory + " where " + columns.uploadStatus + "= 3  and " + columns.commentType + " = 2";
				ensureDatabaseOpen(context);
				cursor = database.rawQuery(query,null);

			} catch (SQLiteException localSQLiteException) {
				Log.d("OrganizationInteractor", context.getString(R.string.support_1005) + localSQLiteException.getMessage());
				throw new DataException(context.getString(R.string.support_1005));
			} catch (CursorIndexOutOfBoundsException localCursorIndexOutOfBoundsException) {
				Log.d("OrganizationInteractor", context.getString(R.string.support_1005) + localCursorIndexOutOfBoundsException.getMessage());
				throw new DataException(context.getString(R.string.support_1005));
			}
			return cursor;
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}

	/**
	 * Updates comment in buyer history
	 * @param id
	 * @param comment
	 */
	public void updateComment(String id, String comment){
		ContentValues cv = new ContentValues();
		cv.put("comment",comment);
		cv.put(columns.uploadStatus,"1");
		ensureDatabaseOpen(context);
		database.update(columns.maBuyerHistory, cv,
				"buyer_history_id = ? ",new String[]{id});
	}

	/**
	 * all unsynced comments from buyerHistory
	 */
	public ArrayList<Organization> getUnsyncedComments() {
		Organization comment;
		Booking booking;
		ArrayList<Organization>  commentList = new ArrayList<>();
		String query = "Select * from " + columns.maBuyerHistory + " where " + columns.uploadStatus + " = 0";
		Log.d("OrganizationInteractor", "query is " + query);
		ensureDatabaseOpen(context);
		Cursor cursor = database.rawQuery(query, null);
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {

			do {
				comment = new Organization();
				booking = new Booking();
				comment.setPage(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.buyerId))));//Buyer Id
				comment.setLimit(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.sellerId))));//Seller Id
				comment.setDescription(cursor.getString(cursor.getColumnIndex(columns.customerId)));
				booking.setPrice(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.buyerHistoryId))));//buyer history id
				booking.setSeats(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.commentType))));//Comment type
				booking.setName(cursor.getString(cursor.getColumnIndex(columns.comment)));//Comment
				booking.setStatus(cursor.getString(cursor.getColumnIndex(columns.dateAdded)));//Date added
				booking.setType(Integer.parseInt(cursor.getString(cursor.getColumnIndex(columns.sourceType))));
				comment.setSettings(booking);
				commentList.add(comment);
				Log.d("OrganizationInteractor","comment is "+ comment.getSettings().getName());
			} while (cursor.moveToNext());
		}
		cursor.close();
		return commentList;
	}


	/**
	 * Reads the weekly off days for the given id and the default entry (0).
	 *
	 * @param id
	 */
	public Organization getWeeklyOffDays(String id) {
		try {
			Organization organization = null;
			String query = "";
			Cursor cursor = null;
			try {
				organization  = new Organization();
				if(id == null || id.equalsIgnoreCase("")){
					id = "0";
				}
				query = "SELECT * from "
						+ columns.maValues
						+ " WHERE "
						+columns.type+" = 18 AND "
						+columns.recordId + " IN (" + "0" +",?)"; 
				Log.e("Sql for weekly off",""+query);
				ensureDatabaseOpen(context);
				cursor = database.rawQuery(query, new String[]{id});
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						organization.setOfficeName(cursor.getString(cursor.getColumnIndex(columns.value)));
					} while (cursor.moveToNext());
					cursor.close();
				}
			} catch (SQLiteException localSQLiteException) {
				Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
						+ localSQLiteException.getMessage());
				localSQLiteException.printStackTrace();
				throw new DataException(context.getString(R.string.support_1003));
			} catch (CursorIndexOutOfBoundsException localCursorIndexOutOfBoundsException) {
				Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
						+ localCursorIndexOutOfBoundsException.getMessage());
				localCursorIndexOutOfBoundsException.printStackTrace();
				throw new DataException(context.getString(R.string.support_1003));
			}

			return organization;
		} catch (Throwable undeclared) {
			throw rethrowUnchecked(undeclared);
		}
	}

	
	/**
	 * Query locations by comment.
	 * 
	 * @param commentId
	 *            the comment id
	 * @return the cursor
	 */
	public Cursor queryLocationsByComment(
			int commentId) throws DataException {
		String query = "select * from " + columns.maLocation + " l where l."
				+ columns.locationTransactionId + " = '" + commentId + "'"
				+ " AND " + "(l." + columns.type + " =  "
				+ 34 + " )";
		Log.e("Llocation query ","for comment "+query);
		try {
			ensureDatabaseOpen(context);
			return database.rawQuery(query, null);
		} catch (SQLiteException localSQLiteException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1000)
					+ localSQLiteException.getMessage());
			throw new DataException(context.getString(R.string.support_1000));
		} catch (CursorIndexOutOfBoundsException localCursorIndexOutOfBoundsException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1000)
					+ localCursorIndexOutOfBoundsException.getMessage());
			throw new DataException(context.getString(R.string.support_1000));
		}
	}

	/**
	 * Query organization types.
	 * 
	 * @return the cursor
	 */
	public Cursor queryOrganizationTypes() throws DataException {
		String query = null;
		try {
			query = "select * from " + columns.maLocation + " where type IN (0,20,23,24,25,26)"
					+ " order by " + columns.startTimestamp + " asc;";

			ensureDatabaseOpen(context);
			return database.rawQuery(query, null);
		} catch (SQLiteException localSQLiteException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
					+ localSQLiteException.getMessage());
			throw new DataException(context.getString(R.string.support_1003));
		} catch (CursorIndexOutOfBoundsException localCursorIndexOutOfBoundsException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
					+ localCursorIndexOutOfBoundsException.getMessage());
			throw new DataException(context.getString(R.string.support_1003));
		}
	}

	/**
	 * Search organizations.
	 * 
	 * @param searchString
	 *            the search string
	 * @return the list
	 */
	public List<Organization> searchOrganizations(String searchString,
			int buyerID, int levelId, String sortingId, String beatIds
			, int manufactureId, int channelId, int gradeId) {
		List<Organization> organizationList = new ArrayList<Organization>();
		List<Organization> trackerOrganizationList = new ArrayList<Organization>();
		String query = "",searchQuery = "";

		try {
			if (searchString != null) {
				searchString = searchString.replaceAll("'", "''");
				Log.e("REplacing escape char","yup");
			}

			String[] buyerData = null;
			int adminRights = 0;

			buyerFilter = new BuyerQueryHelper(context);
			buyerData = buyerFilter.getBuyerFilters(database);

			adminRights = session.getAdministratorRights();
			boolean isAdministrator;
			if (adminRights == 1) {
				isAdministrator = true;
			} else {
				isAdministrator = false;
			}

			String buyer;
			String beat;
			if(buyerData != null && buyerData.length > 0){
				buyer = buyerData[0];
				beat = buyerData[1];
			} else {
				buyer = "";
				beat = "";
			}

			query = "select * "
					+"from "
					+ ""+columns.maOrganizationRelations+" as mor"
					+" INNER JOIN "+columns.maOrganization+" as mo"
					+" on mor."+columns.buyerId+" = mo."+columns.maOrganizationId
					+" LEFT JOIN "+columns.maLevels+" l on mor."+columns.levelId+" = l."+columns.levelId;
			if(!isAdministrator) {
				query += " JOIN " + columns.maBeatToBuyers + " b2b on mor." + columns.buyerId + " = b2b." + columns.buyerId+" JOIN "
						+ columns.maBeat + " mb on b2b."+columns.beatId+" = mb."+columns.beatId;
			}
			if (beat != null
					&& beat.length() > 0 && isAdministrator) {
				query += " JOIN " + columns.maBeatToBuyers
						+ " b2b on mor."
						+ columns.buyerId + " = b2b."
						+ columns.buyerId;

			}
			query+= " WHERE  mor." + columns.buyerId + " != '" +
					buyerID + "' AND mor." + columns.buyerId + " != 0 ";

			if(!isAdministrator) {
				query += "and b2b."+columns.status+" = 1 and mb."+columns.status+" = 1 ";
			}
			if (beat != null
					&& beat.length() > 0) {
				query += " AND b2b."
						+ columns.beatToBuyerid + " IN "
						+ beat + " ";

			}
			if (buyer != null && !buyer.equals("")) {
				query += " AND mor." + columns.buyerId + " IN "
						+ buyer + " ";

			}

			if (levelId > 0) {
				query += " and " + "mor."+columns.levelId + " = "
						+  levelId;
			}
			if(manufactureId>0) {
				query += " and " + "mor."+columns.manufactureId + " = "
						+  manufactureId;
			}
			if(channelId>0) {
				query += " and " + "mor."+columns.channelId + " = "
						+ channelId;
			}
			if(gradeId>0) {
				query += " and " + "mor."+columns.gradeId + " = "
						+ gradeId;
			}


			if (searchString != null
					&& searchString.length() > 0) {
				searchQuery = " AND" + " (mo." + columns.maName + " LIKE '%"
						+ searchString + "%'" + " OR " + "mo."
						+ columns.maTelephone + " LIKE '%" + searchString + "%'" +
						")";

				// Filters without the search clause, reused for the second query below
				String filterQuery = query;
				query += searchQuery;
				query += " GROUP BY mor."+columns.buyerId+",mor."+columns.sellerId+",mor."+columns.manufactureId+" order by ";
				if(beat != null
						&& beat.length() > 0) {
					query += " b2b." + columns.sortOrder;

					if (sortingId != null
							&& sortingId.length() > 0) {

						if (beatIds != null
								&& beatIds.length() > 0) {
							query += "," + beatIds + "," + sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += "," + sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}

					} else {
						if (beatIds != null
								&& beatIds.length() > 0) {
							query += "," + beatIds + ", mo." + columns.maName + " collate nocase  limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += ", mo." + columns.maName + " collate nocase  limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}
						}
				}
				else {
					if (sortingId != null
							&& sortingId.length() > 0) {

						if (beatIds != null
								&& beatIds.length() > 0) {
							query += beatIds + "," + sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}

					} else {
						if (beatIds != null
								&& beatIds.length() > 0) {
							query += " mo." + columns.maName + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += beatIds + ", mo." + columns.maName + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}
					}
				}

				organizationList = getOrganizationList(query, 1);

				// Second query with the same filters; its results not yet in the list are appended
				query = filterQuery + searchQuery;
				query += " GROUP BY mor."+columns.buyerId+",mor."+columns.sellerId+",mor."+columns.manufactureId+" order by ";
				if(beat != null
						&& beat.length() > 0) {
					query += " b2b." + columns.sortOrder;

					if (sortingId != null
							&& sortingId.length() > 0) {

						if (beatIds != null
								&& beatIds.length() > 0) {
							query += "," + beatIds + "," + sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += "," + sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}

					} else {
						if (beatIds != null
								&& beatIds.length() > 0) {
							query += "," + beatIds + ", mo." + columns.maName + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += ", mo." + columns.maName + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}
					}
				}
				else {
					if (sortingId != null
							&& sortingId.length() > 0) {

						if (beatIds != null
								&& beatIds.length() > 0) {
							query += beatIds + "," + sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += sortingId + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}

					} else {
						if (beatIds != null
								&& beatIds.length() > 0) {
							query += beatIds + ", mo." + columns.maName + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						} else {
							query += " mo." + columns.maName + " collate nocase limit " + ListOrganizationsActivity.loadOffset + ","
									+ ListOrganizationsActivity.pageSize + ";";
						}
					}
				}

				for (Organization organization : getOrganizationList(query, 1)) {
					if (!organizationList.contains(organization)) {
						organizationList.add(organization);
					}
				}
			} else {
				query += " GROUP BY mor."+columns.buyerId+",mor."+columns.sellerId+",mor."+columns.manufactureId+" order by ";
				boolean isOrderBy = false;
				if(beat != null
						&& beat.length() > 0) {
					isOrderBy = true;
					query += " b2b." + columns.sortOrder;

					if (sortingId != null
							&& sortingId.length() > 0
							&& beatIds.equals("")) {
						query += ", " + sortingId;
					} else if (beatIds != null
							&& beatIds.length() > 0
							&& sortingId.equals("")) {
						query += ", " + beatIds;
					} else if (sortingId != null
							&& sortingId.length() > 0
							&& beatIds != null
							&& beatIds.length() > 0) {
						query += ", " + beatIds + "," + sortingId;
					}
				}
				else {
					if (sortingId != null
							&& sortingId.length() > 0
							&& beatIds.equals("")) {
						isOrderBy = true;
						query += sortingId;
					} else if (beatIds != null
							&& beatIds.length() > 0
							&& sortingId.equals("")) {
						isOrderBy = true;
						query += beatIds;
					} else if (sortingId != null
							&& sortingId.length() > 0
							&& beatIds != null
							&& beatIds.length() > 0) {
						isOrderBy = true;
						query += beatIds + "," + sortingId;
					}
				}
				if (!isOrderBy) {
					query = query.replace(" order by ", "");
				} else {
					if(sortingId != null
							&& sortingId.length() > 0
							&& (!query.contains("collate nocase")
							&& !query.contains("COLLATE NOCASE"))) {
						query += " collate nocase ";
					}
				}
				query+=" limit "+ListOrganizationsActivity.loadOffset+","+ListOrganizationsActivity.pageSize+";";

				organizationList = getOrganizationList(query, 1);

			}

			organizationList = updateOrderStatuses(organizationList);

		} catch (SQLiteException localSQLiteException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
					+ localSQLiteException.getMessage());
			localSQLiteException.printStackTrace();
		} catch (CursorIndexOutOfBoundsException localCursorIndexOutOfBoundsException) {
			Log.d("OrganizationInteractor", context.getString(R.string.support_1003)
					+ localCursorIndexOutOfBoundsException.getMessage());
			localCursorIndexOutOfBoundsException.printStackTrace();
		}

		return organizationList;
	}

	/**
	 * Finds an organization whose email (1), telephone (2) or tax id (otherwise)
	 * equals the given value, skipping the given organization id when it is above 0.
	 * 
	 * @return the id and name of the last matching organization
	 */
	public Pair<Integer, String> findOrganizationField(
			String field, int fieldSelected, int organizationId) {
		Cursor cursor = null;

		int organizationID = 0;
		String organizationName = null;

		String query = " SELECT " + "* FROM " + columns.maOrganization
				+ " WHERE ";

		if (fieldSelected == 1) {
			query += columns.maEmail + " = ?";
		} else if (fieldSelected == 2) {
			query += columns.maTelephone + " = ?";
		} else {
			query += columns.maTaxId + " = ?";
		}

		if (organizationId > 0) {
			query += " AND " + columns.maOrganizationId + " != "
					+ organizationId;
		}

		Log.d("OrganizationInteractor", "query is " + query);
		ensureDatabaseOpen(context);
		cursor = database.rawQuery(query, new String[]{String.valueOf(field)});
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				organizationName = cursor.getString(cursor
						.getColumnIndex(columns.maName));
				organizationID = cursor.getInt(cursor
						.getColumnIndex(columns.maOrganizationId));

			} while (cursor.moveToNext());

		}
		cursor.close();
		return new Pair<Integer, String>(organizationID, organizationName);
	}

	public ArrayList<Category> getChannelFilters(int manufacturerId,int buyer ) {
		Cursor cursor = null;
		ArrayList<Category> categoryList = new ArrayList<Category>();
		Category category = null;
		String query = "";


		query = "select mor."+columns.manufactureId+", mor."+columns.channelId+", c."+columns.name+" as channel_name from "+columns.maOrganizationRelations+" as mor"+" left"
				+" join "+columns.maManufacturers+" as m on m."+columns.manufacturerId+" = mor."+columns.manufactureId
				+" left join "+columns.maChannels+" as c on c."+columns.channelId+" = mor."+columns.channelId
				+" where mor."+columns.manufactureId+">0 "+ "and mor."+columns.channelId+">0"
				+" and mor."+columns.sellerId+">0"+" and mor."+columns.buyerId+" != "+buyer +" and mor."
				+columns.manufactureId+" = "+manufacturerId+""
				+" group by mor."+columns.channelId+" order by mor."+columns.manufactureId+",mor."+columns.channelId +" asc;";

		ensureDatabaseOpen(context);
		cursor = database.rawQuery(query, null);

		if (cursor.getCount() > 0) {
			if (cursor.getCount() > 0) {
				category = new Category();
				category.setLevel(-1);
				category.setCode("All");
				categoryList.add(category);
			}

			cursor.moveToFirst();
			do {
				category = new Category();
				category.setLevel(cursor.getInt(cursor
						.getColumnIndex(columns.channelId)));
				category.setCode(cursor.getString(cursor
						.getColumnIndex("channel_name")));
				categoryList.add(category);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return categoryList;
	}

	/**Checks if check in is allowed out of geofence
	 */
	public boolean isCheckinAllowedFarFromBuyer(){
		boolean isCheckinAllowedAnywhere = true;
		ColumnNames columnNames = new ColumnNames();

		String sql = "";

		ensureDatabaseOpen(context);
		sql = "SELECT " + columnNames.value
				+ " FROM " + columnNames.maValues +
				" WHERE "+columnNames.type+ " = 28";

		Log.e("Getting check in ","far from buyer query "+sql);

		Cursor cursor = database.rawQuery(sql, null);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				if(cursor.getString(cursor.getColumnIndex(columnNames.value)) != null) {
					if (!cursor.getString(cursor.getColumnIndex(columnNames.value)).equalsIgnoreCase("") ) {

						if(cursor.getInt(cursor.getColumnIndex(columnNames.value)) != 0)
						isCheckinAllowedAnywhere = false;
					}
				}

			}
			cursor.close();
		}

		Log.e("OrganizationInteractor","ISCheckinAllowedFarFromBuyer "+isCheckinAllowedAnywhere);
		return isCheckinAllowedAnywhere;
	}


	/**Used to get checkout type; 1 means checkout is mandatory
	 */
	public int getCheckoutType(){
		int checkoutType = 0;
		ColumnNames columnNames = new ColumnNames();
		ensureDatabaseOpen(context);

		String sql = "SELECT " + columnNames.value
				+ " FROM " + columnNames.maValues +
				" WHERE "+columnNames.type+ " = 27";

		Log.e("Getting Mandatory ","checkout type query "+sql);

		Cursor cursor = database.rawQuery(sql, null);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();

				if(cursor.getString(cursor.getColumnIndex(columnNames.value)) != null) {
					if (!cursor.getString(cursor.getColumnIndex(columnNames.value)).equalsIgnoreCase("") ) {

						checkoutType = cursor.getInt(cursor.getColumnIndex(columnNames.value));
					}
				}

			}
			cursor.close();
		}
		Log.e("OrganizationInteractor","IsCheckoutMandatory "+(checkoutType == 1 ? "true":"false"));

		return checkoutType;
	}

	public String getChannelName(String id){
		String channelName = "";
		try{
			String query = "SELECT " + columns.name
					+ " FROM " + columns.maChannels + " mo " 
					+ " WHERE mo." + columns.channelId + " = ?";

			Cursor cursor = database.rawQuery(query, new String[]{id});
			cursor.moveToFirst();

			if(cursor.getCount() > 0){
				channelName = cursor.getString(cursor.getColumnIndex(columns.name));
			}
			cursor.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		return channelName;
	}

	/**
	 * Used to check if a comment is added for a buyer or not
	 * @param organization
	 */
	public boolean isCommentAddedToday(Organization organization) {
		Log.e("Checking if the ","Comment is added");
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String date = df.format(new Date());
		String sql = " SELECT "+columns.commentType+" FROM "+columns.maBuyerHistory+" WHERE "
				+columns.buyerId+" = "+organization.getPage()+" AND  "
				+"strftime ('%Y-%m-%d',"+columns.dateAdded+") = '"+date+"'" +
				" AND ("+columns.commentType+" = "+1+" OR "+columns.commentType+" = "
				+2+")" +
				" ORDER BY "+columns.dateAdded+" DESC LIMIT 1 ";

		ensureDatabaseOpen(context);

		Cursor cursor = database.rawQuery(sql, null);

		Log.d("OrganizationInteractor", "query is " + sql+" , "+cursor.getCount());
		if(cursor.getCount() > 0) {
			cursor.close();
			return true;
		}else {
			cursor.close();
			return false;
		}

	}

}
