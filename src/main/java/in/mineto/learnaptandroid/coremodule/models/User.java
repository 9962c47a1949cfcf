/*
 * Models a user account whose fields map to server JSON keys through Gson annotations, and also
 * serves as the static gateway to the live user kept in shared preferences through
 * AppStorageAgent. setUserAsLiveUser writes an instance field by field under the KEY_CURRENTUSER_*
 * keys, getLiveUser rebuilds a fresh copy from them and eraseLiveUserData deletes them, while a
 * separate integer key records the session status. Server refreshes arrive through a Retrofit
 * callback or a background AsyncTask; on success both save the fetched user as the live user and
 * notify a static listener list. Logout calls the server first, then erases local data and
 * restarts at the start screen.
 */
package in.mineto.learnaptandroid.coremodule.models;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.mineto.learnaptandroid.coremodule.R;
import in.mineto.learnaptandroid.coremodule.profileScreens.userScreens.show.ProfileActivity;
import in.mineto.learnaptandroid.coremodule.utilities.AppStorageAgent;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainerRetrofitService;
import in.mineto.learnaptandroid.coremodule.utilities.ForTrainertUtil;
import in.mineto.learnaptandroid.coremodule.utilities.RetrofitHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class User
{

    /**
     * In-memory copy of the stored live user id, refreshed only by updateUserCache; it starts at
     * 0, is not persisted, and stays stale until that call runs.
     */
    private static int liveUserCachedID;

    public static int getLiveUserCachedID()
    {
        return liveUserCachedID;
    }

    public static void setLiveUserCachedID(int liveUserCachedID)
    {
        User.liveUserCachedID = liveUserCachedID;
    }

    @SerializedName( "subdomain" )
    @Expose
    private String subDomain;

    public String getSubDomain()
    {
        return subDomain;
    }

    public void setSubDomain( String subDomain )
    {
        this.subDomain = subDomain;
    }


    /**
     * Rebuilds the live user from storage just to cache its id. The background refresh calls this
     * after each completed run, even one that ended in an error.
     */
    public static void updateUserCache( Context context )
    {
        setLiveUserCachedID( User.getLiveUser( context ).getId() );
    }

    /**
     * Process-wide flag held only in memory; it is false again whenever the process restarts.
     */
    private static boolean isPremiumUser = false;

    public static boolean isPremiumUser()
    {
        return isPremiumUser;
    }

    public static void setIsPremiumUser( boolean value )
    {
        isPremiumUser = value;
    }

    private static final String KEY_NOTIFICATION_SWITCH = "keyNotificationSwitch";

    /**
     * Reads the stored switch with true as the default, so notifications count as allowed until
     * setNotificationAllowed stores false.
     */
    public static boolean isNotificationAllowed( Context appContext )
    {
        return AppStorageAgent.getSharedStoredBoolean( appContext, KEY_NOTIFICATION_SWITCH, true );
    }

    public static void setNotificationAllowed( Context appContext, boolean allow )
    {
        AppStorageAgent.setSharedStoreBoolean( appContext, KEY_NOTIFICATION_SWITCH, allow );
    }

    /**
     * Thumbnail address that means no custom picture: getProfileImageThumbUrl hides it and
     * hasDefaultThumb tests for it.
     */
    private static final String DEFAULT_THUMB_URL = "https://assets.example/defaults/user_thumb.jpg";
    public static final String EXTRA_USER_ID = "extraUserID";
    public static final String EXTRA_FULL_NAME = "extraFullName";

	/**
	 * getSessionStatus reads the int under this key and isSessionContinue compares it with
	 * KEY_SESSION_CONTINUED (1); KEY_SESSION_TERMINATED (0) is written on logout.
	 */
	public static final String KEY_LIVESTATUS = "session_status";
	public static final int KEY_SESSION_CONTINUED = 1;
	public static final int KEY_SESSION_TERMINATED = 0;
	public static final String KEY_LAST_LOGIN = "lastLogin";
    public static final String KEY_FCM_TOKEN = "KEY_FCM_TOKEN";

    /**
     * Preference keys for the persisted live user. setUserAsLiveUser, getLiveUser and
     * eraseLiveUserData must use the same key for each field, or a value is lost on reload or left
     * behind after logout.
     */
    public static final String KEY_CURRENTUSER_SOCIAL_LOGIN = "SocialLoginFlag";
    public static final String KEY_CURRENTUSER_USERID = "currentUser_userId";
	public static final String KEY_CURRENTUSER_USERNAME = "currentUser_userName";
	public static final String KEY_CURRENTUSER_POINTS = "currentUser_points";
	public static final String KEY_CURRENTUSER_RANK = "currentUser_rank";
	public static final String KEY_CURRENTUSER_UNREAD_NOTIFICATIONS = "currentUser_unread_notifications";
	public static final String KEY_CURRENTUSER_CATEGORYID = "currentUser_primarycategoryID";
	public static final String KEY_CURRENTUSER_FIRSTNAME = "currentUser_firstName";
	public static final String KEY_CURRENTUSER_LASTNAME = "currentUser_lastName";
	public static final String KEY_CURRENTUSER_FULLNAME = "currentUser_fullName";
	public static final String KEY_CURRENTUSER_EMAILADDRESS = "currentUser_emailAddress";
	public static final String KEY_CURRENTUSER_PROFILEIMAGEURL = "currentUser_profilePicURL";
	public static final String KEY_CURRENTUSER_PROFILE_THUMB_IMAGEURL = "currentUser_profileThumbPicURL";
	public static final String KEY_CURRENTUSER_PHONENUMBER = "currentUser_phoneNumber";
    public static final String KEY_CURRENTUSER_PHONENUMBERVERIFIED = "currentUser_phoneNumberVerified";
    public static final String KEY_CURRENTUSER_SHAREDIMAGE_ID = "currentUser_sharedImageID";
	public static final String KEY_CURRENTUSER_CONFIRMEDAT = "currentUser_confirmedAt";
	public static final String KEY_CURRENTUSER_UPDATED_AT = "currentUser_updated_at";
	private static final String KEY_CURRENTUSER_SHORT_DESC = "currentUser_shortDesc";
	public static final String KEY_CURRENTUSER_AUTH_KEY = "currentUser_authKey";
    public static final String KEY_SUBDOMAIN = "subDomain";

    @Expose
    @SerializedName("full_description")
    private String fullDescription;

    @Expose
    @SerializedName("educator_id")
    private int educatorID;

	/**
	 * getProfileImageUrl reads its original URL instead of the profileImageUrl field. This object
	 * is never written to or read from shared storage.
	 */
	@SerializedName( "profile_image" )
	private SharedImage profileImage;

	@SerializedName( "mobile_number_otp_verified" )
	@Expose
	private boolean mobileNumberOtpVerified;

	public SharedImage getProfileImage()
	{
		return profileImage;
	}

	public void setProfileImage( SharedImage profileImage )
	{
		this.profileImage = profileImage;
	}

	public boolean isMobileNumberOtpVerified()
	{
		return mobileNumberOtpVerified;
	}

	public void setMobileNumberOtpVerified( boolean mobileNumberOtpVerified )
	{
		this.mobileNumberOtpVerified = mobileNumberOtpVerified;
	}

	public String getFullDescription()
	{
		return fullDescription;
	}

	public void setFullDescription( String fullDescription )
	{
		this.fullDescription = fullDescription;
	}

	public int getEducatorID()
	{
		return educatorID;
	}

	public void setEducatorID( int educatorID )
	{
		this.educatorID = educatorID;
	}

	public String getShortDescription()
	{
		return shortDescription;
	}

	public void setShortDescription( String shortDescription )
	{
		this.shortDescription = shortDescription;
	}

	@SerializedName( "short_description" )
	@Expose
	private String shortDescription;

	/**
	 * Server-side user id; it is the value stored under KEY_CURRENTUSER_USERID and compared by
	 * isSameAsLoggedInUser.
	 */
	@Expose
	private int id;
	@Expose
	private int rank;
	@Expose
	@SerializedName( "appShareText" )
	private String appShareText;

	@Expose
	@SerializedName( "auth_key" )
	private String authKey;

	@Expose
	private	String username;
	@Expose
	@SerializedName( "first_name" )
	private String	firstName;
	@Expose
	@SerializedName( "full_name" )
	private String fullName;
	@Expose
	@SerializedName( "last_name" )
	private String	lastName;
	@Expose
	private String email;
	@Expose
	@SerializedName( "profile_image_url" )
	private String profileImageUrl;

	@SerializedName( "following" )
	private boolean following;
	
	@SerializedName("is_published_educator")
	private boolean isPublishedEducator;
	
	@Expose
	@SerializedName( "profile_image_thumb_url" )
	private String profileImageThumbUrl;

	// user profile
	@Expose @SerializedName( "mobile_number" )
	private String	phone;

	@Expose
	private int		points;
	@Expose
	@SerializedName( "updated_at" )
	private String	updatedAt;
	@Expose
	@SerializedName( "unread_notifications_count" )
	private int		unreadNotificationsCount;

	@Expose
	private String	confirmedAt;

	private Bitmap profile_imageBitmap;

	public User()
	{
	}

	public boolean isFollowing()
	{
		return following;
	}

	public void setFollowing( boolean following )
	{
		this.following = following;
	}

	public boolean isPublishedEducator() {
		return isPublishedEducator;
	}

	public void setPublishedEducator(boolean isPublishedEducator) {
		this.isPublishedEducator = isPublishedEducator;
	}

	public int getId()
	{
		return id;
	}

	public void setId( int id )
	{
		this.id = id;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername( String username )
	{
		this.username = username;
	}

	/**
	 * Falls back to splitting fullName when firstName is null, and returns "" rather than null if
	 * the split finds nothing. A firstName that is empty but not null is returned as is, without
	 * the fallback.
	 */
	public String getFirstName()
	{
		if( firstName == null )
		{
			fillNameFromFullName();
			if( firstName == null )
			{
				return "";
			}
		}
		return firstName;
	}

	public void setFirstName( String firstName )
	{
		this.firstName = firstName;
	}

	/**
	 * Fills only the missing name parts from the first two space-separated tokens of fullName, and
	 * trims fullName in place as a side effect. Example: " Ada  Lovelace " trims to "Ada
	 * Lovelace" and splits into ["Ada", "", "Lovelace"], so firstName becomes "Ada" while lastName
	 * stays null because the second token is empty. A three-word name keeps only its first two
	 * words.
	 */
	private void fillNameFromFullName()
	{
		if( fullName == null )
		{
			return;
		}
		fullName = fullName.trim();
		String[] splittedNames = fullName.split( " " );
		if( firstName == null||firstName.length() == 0 )
		{
			if( splittedNames.length >= 1 )
			{
				if( splittedNames[ 0 ] != null && splittedNames[ 0 ].length() > 0 )
				{
					firstName = splittedNames[ 0 ];
				}
			}
		}
		if( lastName == null || lastName.length() == 0 )
		{
			if( splittedNames.length >= 2 )
			{
				if( splittedNames[ 1 ] != null && splittedNames[ 1 ].length() > 0 )
				{
					lastName = splittedNames[ 1 ];
				}
			}
		}

	}

	/**
	 * Same fallback as getFirstName; the shared split may fill firstName at the same time.
	 */
	public String getLastName()
	{
		if( lastName == null )
		{
			fillNameFromFullName();
			if( lastName == null )
			{
				return "";
			}
		}
		return lastName;
	}

	public void setLastName( String lastName )
	{
		this.lastName = lastName;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail( String email )
	{
		this.email = email;
	}

	/**
	 * Derived from the nested profile image, not from the profileImageUrl field set below. Returns
	 * null when no image object is attached, as for every user rebuilt by getLiveUser.
	 */
	public String getProfileImageUrl()
	{
		if( getProfileImage() != null )
		{
			return getProfileImage().getOriginalImageUrl();
		}
		return null;
	}

	private boolean isDefaultImageURL( String urlToCheck )
	{
		return false;
	}

	public void setProfileImageUrl( String profileImageUrl )
	{
		this.profileImageUrl = profileImageUrl;
	}

	/**
	 * Strips one environment marker and rewrites the field itself. "-dev" is checked before
	 * "-test", so a URL holding both loses only "-dev" on this call. Example: "a-dev-test.jpg"
	 * becomes "a-test.jpg" now and "a.jpg" on the next call. replaceAll treats its argument as a
	 * regex, which these plain markers satisfy. Null and the default thumbnail both return "".
	 */
	public String getProfileImageThumbUrl()
	{
        if( profileImageThumbUrl != null && profileImageThumbUrl.contains( "-dev" ))
        {
            profileImageThumbUrl = profileImageThumbUrl.replaceAll( "-dev", "" );
        }
        else if( profileImageThumbUrl != null && profileImageThumbUrl.contains( "-test" ))
        {
            profileImageThumbUrl = profileImageThumbUrl.replaceAll( "-test", "" );
        }

		if( profileImageThumbUrl != null && !profileImageThumbUrl.equals( DEFAULT_THUMB_URL ) )
		{
			return profileImageThumbUrl;
		}
		else
		{
			return "";
		}

	}

	public void setProfileImageThumbUrl( String profileImageThumbUrl )
	{
		this.profileImageThumbUrl = profileImageThumbUrl;
	}

	/**
	 * Compares the raw field, so it still detects the default URL that getProfileImageThumbUrl
	 * hides as ""; a null field gives false.
	 */
	public boolean hasDefaultThumb()
	{
		return DEFAULT_THUMB_URL.equals( profileImageThumbUrl );
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone( String phone )
	{
		this.phone = phone;
	}

	public int getPoints()
	{
		return points;
	}

	public void setPoints( int points )
	{
		this.points = points;
	}

	public int getRank()
	{
		return rank;
	}

	public void setRank( int rank )
	{
		this.rank = rank;
	}

	public String getUpdatedAt()
	{
		return updatedAt;
	}

	public void setUpdatedAt( String updatedAt )
	{
		this.updatedAt = updatedAt;
	}

	public int getUnreadNotificationsCount()
	{
		return unreadNotificationsCount;
	}

	public void setUnreadNotificationsCount( int unreadNotificationsCount )
	{
		this.unreadNotificationsCount = unreadNotificationsCount;
	}

	public String getConfirmedAt()
	{
		return confirmedAt;
	}

	public void setConfirmedAt( String confirmedAt )
	{
		this.confirmedAt = confirmedAt;
	}

	public Bitmap getProfile_imageBitmap()
	{
		return profile_imageBitmap;
	}

	public void setProfile_imageBitmap( Bitmap profile_imageBitmap )
	{
		this.profile_imageBitmap = profile_imageBitmap;
	}

	/**
	 * Static, lazily created list shared by every User. Entries stay referenced until
	 * deregistered, and the same listener may appear more than once.
	 */
	static private List<UserDetailChangeListener> userDetailChangeListeners;

	/**
	 * Stores this user in shared preferences, So that this user can be used as
	 * live user anywhere from the Application.
	 */
	public void setUserAsLiveUser( Context context )
	{
		// Writes one key per field, passing null strings on to AppStorageAgent as they are.
		// Listeners are told only after every field is written, so they read a complete record.
		AppStorageAgent.setSharedStoreInt( KEY_CURRENTUSER_USERID, id, context );
		// Stored here, but getLiveUser does not read it back; only isSessionContinue reads this
		// key directly.
		AppStorageAgent.setSharedStoreString( KEY_CURRENTUSER_USERNAME, username, context );
		AppStorageAgent.setSharedStoreString( KEY_CURRENTUSER_FIRSTNAME, firstName, context );
		AppStorageAgent.setSharedStoreString( KEY_CURRENTUSER_FULLNAME, fullName, context );
		AppStorageAgent.setSharedStoreString( KEY_CURRENTUSER_LASTNAME, lastName, context );
		AppStorageAgent.setSharedStoreString( KEY_CURRENTUSER_EMAILADDRESS, email, context );
		AppStorageAgent.setSharedStoreString( KEY_CURRENTUSER_CONFIRMEDAT, confirmedAt, context );
		AppStorageAgent.setSharedStoreInt( KEY_CURRENTUSER_POINTS, points, context );
		AppStorageAgent.setSharedStoreInt( KEY_CURRENTUSER_RANK, rank, context );
		AppStorageAgent.setSharedStoreInt( KEY_CURRENTUSER_UNREAD_NOTIFICATIONS, unreadNotificationsCount, context );
		AppStorageAgent.setSharedStoreString( KEY_CURRENTUSER_PHONENUMBER, phone, context );
		AppStorageAgent.setSharedStoreString( KEY_CURRENTUSER_PROFILEIMAGEURL, profileImageUrl, context );
		AppStorageAgent.setSharedStoreString( KEY_CURRENTUSER_PROFILE_THUMB_IMAGEURL, profileImageThumbUrl, context );
		AppStorageAgent.setSharedStoreString( KEY_CURRENTUSER_UPDATED_AT, updatedAt, context );
		AppStorageAgent.setSharedStoreString( KEY_CURRENTUSER_SHORT_DESC, shortDescription, context );
        AppStorageAgent.setSharedStoreBoolean( context, KEY_CURRENTUSER_PHONENUMBERVERIFIED, mobileNumberOtpVerified );
		AppStorageAgent.setSharedStoreString( KEY_CURRENTUSER_AUTH_KEY, authKey, context );
		AppStorageAgent.setSharedStoreString( KEY_SUBDOMAIN, subDomain, context );

		notifyAllListenersAboutChange();
	}

    /**
     * Same writes as setUserAsLiveUser except the short description, and it notifies no listener.
     * The background task calls it off the main thread and notifies from onPostExecute instead.
     */
    public void setUserAsLiveUserBackground(Context context) {
        AppStorageAgent.setSharedStoreInt(KEY_CURRENTUSER_USERID, id, context);
        AppStorageAgent.setSharedStoreString(KEY_CURRENTUSER_USERNAME, username, context);
        AppStorageAgent.setSharedStoreString(KEY_CURRENTUSER_FIRSTNAME, firstName, context);
        AppStorageAgent.setSharedStoreString(KEY_CURRENTUSER_LASTNAME, lastName, context);
		AppStorageAgent.setSharedStoreString(KEY_CURRENTUSER_FULLNAME, fullName, context);
        AppStorageAgent.setSharedStoreString(KEY_CURRENTUSER_EMAILADDRESS, email, context);
        AppStorageAgent.setSharedStoreString(KEY_CURRENTUSER_CONFIRMEDAT, confirmedAt, context);
        AppStorageAgent.setSharedStoreInt(KEY_CURRENTUSER_POINTS, points, context);
        AppStorageAgent.setSharedStoreInt(KEY_CURRENTUSER_RANK, rank, context);
        AppStorageAgent.setSharedStoreInt(KEY_CURRENTUSER_UNREAD_NOTIFICATIONS, unreadNotificationsCount, context);
        AppStorageAgent.setSharedStoreString(KEY_CURRENTUSER_PHONENUMBER, phone, context);
        AppStorageAgent.setSharedStoreString(KEY_CURRENTUSER_PROFILEIMAGEURL, profileImageUrl, context);
        AppStorageAgent.setSharedStoreString(KEY_CURRENTUSER_PROFILE_THUMB_IMAGEURL, profileImageThumbUrl, context);
        AppStorageAgent.setSharedStoreString(KEY_CURRENTUSER_UPDATED_AT, updatedAt, context);
        AppStorageAgent.setSharedStoreBoolean(context, KEY_CURRENTUSER_PHONENUMBERVERIFIED, mobileNumberOtpVerified);
        AppStorageAgent.setSharedStoreString(KEY_CURRENTUSER_AUTH_KEY, authKey, context);
        AppStorageAgent.setSharedStoreString(KEY_SUBDOMAIN, subDomain, context);
    }

	/**
	 * Uses the raw name fields, not the getters, so no fullName split happens, and a null part
	 * becomes "". Example: firstName "ada" with lastName null gives "Ada " with a trailing space.
	 */
	public String getFormattedFullName()
	{
		return getFirstLetterCapitalized( firstName ) + " " + getFirstLetterCapitalized( lastName );
	}

	/**
	 * Prefers a non-empty fullName. Otherwise it joins the raw firstName with a non-empty
	 * lastName, so firstName "Ada" and lastName "" give "Ada".
	 */
	public String getFullName()
	{
		if( ( fullName != null ) && ( fullName.length() != 0 ) )
		{
			return fullName;
		}
		String returnName = firstName;
		if( ( lastName != null )&&( lastName.length() != 0 ) )
		{
			returnName += " " + lastName;
		}
		return returnName;
	}
	
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	/**
	 * Uppercases only the first character and leaves the rest untouched, so "mcKay" becomes
	 * "McKay". "" stays "" and null becomes "".
	 */
	private String getFirstLetterCapitalized( String nameField )
	{
		if( nameField != null )
		{
			if( nameField.length() > 0 )
			{
				String firstLetter = ( "" + nameField.charAt( 0 ) ).toUpperCase();
				nameField = firstLetter + nameField.substring( 1 );
			}
		}
		else
		{
			nameField = "";
		}
		return nameField;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application
	 * context.
	 */
	public void launchProfileScreen( Context context )
	{
		Intent intent = new Intent( context, ProfileActivity.class );
		intent = getFillIntentDetails( intent );
		
		intent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		context.startActivity( intent );
	}

	/**
	 * Adds no extras and returns the same intent it was given.
	 */
	public Intent getFillIntentDetails( Intent activityIntent )
	{
		return activityIntent;
	}

	/**
	 * Builds a new instance from shared storage on each call, so changes to the result are not
	 * saved until setUserAsLiveUser runs. Username, the nested profile image and flags such as
	 * following are not restored. Missing keys yield whatever AppStorageAgent returns by default.
	 */
	public static User getLiveUser( Context context )
	{
		User liveUser = new User();
		liveUser.setId( AppStorageAgent.getSharedStoredInt( KEY_CURRENTUSER_USERID, context ) );
		liveUser.setFirstName( AppStorageAgent.getSharedStoredString( KEY_CURRENTUSER_FIRSTNAME, context ) );
		liveUser.setFullName( AppStorageAgent.getSharedStoredString( KEY_CURRENTUSER_FULLNAME, context ) );
		liveUser.setLastName( AppStorageAgent.getSharedStoredString( KEY_CURRENTUSER_LASTNAME, context ) );
		liveUser.setEmail( AppStorageAgent.getSharedStoredString( KEY_CURRENTUSER_EMAILADDRESS, context ) );
		liveUser.setConfirmedAt( AppStorageAgent.getSharedStoredString( KEY_CURRENTUSER_CONFIRMEDAT, context ) );
		liveUser.setPoints( AppStorageAgent.getSharedStoredInt( KEY_CURRENTUSER_POINTS, context ) );
		liveUser.setUnreadNotificationsCount( AppStorageAgent.getSharedStoredInt( KEY_CURRENTUSER_UNREAD_NOTIFICATIONS, context ) );
		liveUser.setRank( AppStorageAgent.getSharedStoredInt( KEY_CURRENTUSER_RANK, context ) );
		liveUser.setPhone( AppStorageAgent.getSharedStoredString( KEY_CURRENTUSER_PHONENUMBER, context ) );
		liveUser.setProfileImageUrl( AppStorageAgent.getSharedStoredString( KEY_CURRENTUSER_PROFILEIMAGEURL, context ) );
		liveUser.setProfileImageThumbUrl( AppStorageAgent.getSharedStoredString( KEY_CURRENTUSER_PROFILE_THUMB_IMAGEURL, context ) );
		liveUser.setUpdatedAt( AppStorageAgent.getSharedStoredString( KEY_CURRENTUSER_UPDATED_AT, context ) );
		liveUser.setShortDescription( AppStorageAgent.getSharedStoredString( KEY_CURRENTUSER_SHORT_DESC, context ) );
		liveUser.setMobileNumberOtpVerified( AppStorageAgent.getSharedStoredBoolean( KEY_CURRENTUSER_PHONENUMBERVERIFIED, context ) );
		liveUser.setAuthKey( AppStorageAgent.getSharedStoredString( KEY_CURRENTUSER_AUTH_KEY, context ) );
		liveUser.setSubDomain( AppStorageAgent.getSharedStoredString( KEY_SUBDOMAIN, context ) );
		return liveUser;
	}

	/**
	 * Stores the last login name under a key that eraseLiveUserData does not remove, so it
	 * survives logout.
	 */
	public static void RecordLogin( String lastLoggedUser, Context context )
	{
		AppStorageAgent.setSharedStoreString( KEY_LAST_LOGIN, lastLoggedUser, context );
	}


	/**
	 * An empty stored value and any exception while reading both come back as null, including a
	 * NullPointerException if the stored value is null.
	 */
	public static String getLastRecordLogin( Context context )
	{
		try
		{
			String lastUser = AppStorageAgent.getSharedStoredString( KEY_LAST_LOGIN, context );

			if( lastUser.equals( "" ) )
			{
				return null;
			}
			else
			{
				return lastUser;
			}
		}
		catch( Exception e )
		{
			return null;
		}
	}

	/**
	 * True only when the stored status equals KEY_SESSION_CONTINUED; the message goes to standard
	 * output.
	 */
	public static boolean isSessionContinue( Context context )
	{
		if( getSessionStatus( context ) == KEY_SESSION_CONTINUED )
		{
			System.out.print( "Last session found is " + AppStorageAgent.getSharedStoredString( User.KEY_CURRENTUSER_USERNAME, context ) );
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Removes every live-user key, plus the category and shared-image keys that setUserAsLiveUser
	 * never writes. The session status, last-login name, social-login flag, notification switch
	 * and in-memory statics such as liveUserCachedID are left as they are.
	 */
	public static void eraseLiveUserData( Context context )
	{
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_USERID, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_USERNAME, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_FIRSTNAME, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_FULLNAME, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_LASTNAME, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_EMAILADDRESS, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_CONFIRMEDAT, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_POINTS, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_RANK, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_UNREAD_NOTIFICATIONS, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_CATEGORYID, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_PHONENUMBER, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_PROFILEIMAGEURL, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_PROFILE_THUMB_IMAGEURL, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_PHONENUMBERVERIFIED, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_SHAREDIMAGE_ID, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_UPDATED_AT, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_SHORT_DESC, context );
		AppStorageAgent.removeEntry( KEY_CURRENTUSER_AUTH_KEY, context );
		AppStorageAgent.removeEntry( KEY_SUBDOMAIN, context );
	}

    public static boolean getSocialLoginFlag(Context context)
    {
        return AppStorageAgent.getSharedStoredBoolean( KEY_CURRENTUSER_SOCIAL_LOGIN, context );
    }

    public static void setSocialLoginFlag(Context context, boolean flag)
    {
        AppStorageAgent.setSharedStoreBoolean( context, KEY_CURRENTUSER_SOCIAL_LOGIN, flag );
    }

	public static void setSessionStatus( int sessionStatus, Context context )
	{
		AppStorageAgent.setSharedStoreInt( KEY_LIVESTATUS, sessionStatus, context );
	}

	/**
	 * Falls back to KEY_SESSION_TERMINATED only if the read throws; a missing key yields whatever
	 * AppStorageAgent returns by default.
	 */
	public static int getSessionStatus( Context context )
	{
		int sessionStatus = KEY_SESSION_TERMINATED;
		try
		{
			sessionStatus = AppStorageAgent.getSharedStoredInt( KEY_LIVESTATUS, context );
		}
		catch( Exception e )
		{
		}
		return sessionStatus;
	}

	/**
	 * Erases local data only after the server confirms logout. On a network or server error, or
	 * with no connection, the user stays logged in and only a toast is shown. The dialog is shown
	 * just before the call and dismissed in both callbacks, which Retrofit runs on the main
	 * thread.
	 */
	public static void logOut( final Activity activity )
	{
		final ProgressDialog progressDialog = new ProgressDialog( activity );
		progressDialog.setMessage( "Please wait" );

		if(ForTrainertUtil.isDataAdapterOn( activity,null ))
		{
			progressDialog.show();

			RetrofitHelper.getRetrofitService( activity ).logOut( "dummy", new Callback<JsonObject>()
			{
				@Override
				public void success( JsonObject jsonObject, Response response )
				{
					progressDialog.dismiss();
					executeLogout( activity );
				}

				@Override
				public void failure( RetrofitError error )
				{
					progressDialog.dismiss();
					Toast.makeText( activity, R.string.error_fortrainer_http_response_undefined, Toast.LENGTH_SHORT ).show();
				}
			} );
		}
		else
		{
			Toast.makeText( activity, R.string.error_fortrainer_connection_unavailable, Toast.LENGTH_SHORT ).show();
		}


	}

	/**
	 * Erases the session before navigating, so even when the start screen class cannot be found
	 * the stored user is already gone and the activity simply finishes.
	 */
	public static void executeLogout( Activity activity )
	{
		eraseSessionData( activity );
		// The start screen lives in the app module, so it is resolved by name.
		Intent intent = null;
		try
		{
			intent = new Intent( activity,
					Class.forName( "in.mineto.learnaptandroid.activities.startupscreens.GetstartedActivity" ) );
			// CLEAR_TASK together with NEW_TASK drops every activity in the task, so Back cannot
			// return to a logged-in screen.
			intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK );
			activity.startActivityForResult( intent, 0 );
			activity.finish();
			activity.overridePendingTransition( R.anim.slide_in_left_to_right, R.anim.steady );
		}
		catch( ClassNotFoundException e )
		{
			Toast.makeText( activity, "Something was wrong. Please relaunch app.", Toast.LENGTH_SHORT ).show();
			activity.finish();
			e.printStackTrace();
		}

	}

	/**
	 * Detail: This method will erase user detail and mark session ended.
	 */
	public static void eraseSessionData( Context context )
	{
		// Both steps are needed: isSessionContinue reads only the status, while getLiveUser reads
		// only the erased keys.
		User.eraseLiveUserData( context );
		User.setSessionStatus( User.KEY_SESSION_TERMINATED, context );
	}

	/**
	 * Duplicates are allowed, so a listener registered twice is called twice per change. The
	 * static list keeps each listener reachable until deregisterUserChangeListener removes it.
	 */
	public static void registerUserChangeListener( UserDetailChangeListener userChangeListener )
	{
		if( userDetailChangeListeners == null )
		{
			userDetailChangeListeners = new ArrayList<UserDetailChangeListener>();
		}
		userDetailChangeListeners.add( userChangeListener );
	}

	/**
	 * Runs on the caller's thread. A null entry is removed and the index stepped back, so the
	 * element that shifts into its slot is not skipped. Example: with [A, null, B], A is called,
	 * null is removed at index 1, i returns to 1 and B is called.
	 */
	public static void notifyAllListenersAboutChange()
	{
		if( userDetailChangeListeners != null )
		{
			int totalListeners = userDetailChangeListeners.size();
			for( int i = 0; i < userDetailChangeListeners.size(); i++ )
			{
				UserDetailChangeListener userDetailChangeListener = userDetailChangeListeners.get( i );
				if( userDetailChangeListener != null )
				{
					userDetailChangeListener.OnUserDetailsChanged();
				}
				else
				{
					userDetailChangeListeners.remove( userDetailChangeListener );
					i--;
				}
			}
		}
	}

	/**
	 * Removes a single occurrence, so a listener added twice needs two calls.
	 */
	public static void deregisterUserChangeListener( UserDetailChangeListener userChangeListener )
	{
		if( userDetailChangeListeners != null )
		{
			if( userDetailChangeListeners.contains( userChangeListener ) )
			{
				userDetailChangeListeners.remove( userChangeListener );
			}
		}
	}
	
	/**
	 * Takes the id from storage, not from liveUserCachedID. On success the server copy replaces
	 * the stored user through setUserAsLiveUser, which also notifies listeners. On failure only
	 * the dialog is closed and stored data stays as it was. mDialog may be null.
	 */
	public static void updateUserDetailsFromServer( final Context context, final ProgressDialog mDialog ) {
        int userID = User.getLiveUser( context ).getId();
		ForTrainerRetrofitService retrofitService = new RetrofitHelper().getRetrofitService( context );
		retrofitService.getUserDetails( userID, new Callback<User>() {

			@Override
			public void failure(RetrofitError error) {
				if(mDialog != null) {
					mDialog.dismiss();
				}
			}

			@Override
			public void success(User UserDetailsFromServer, Response response) {
				if(mDialog != null) {
					mDialog.dismiss();
				}
				
				UserDetailsFromServer.setUserAsLiveUser(context);
			}

		});
	}
    /**
     * Updates the live user details from respective server in a background thread.
     */

    private static class UpdateLiveUserSilentAsync extends AsyncTask<Context, String, RetrofitError> {
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
         * visible on the main thread.
         */
        Context context;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected RetrofitError doInBackground( Context ... params )
        {
            // The single context passed to execute by updateLiveUserDetailsInBackground.
            context = params[ 0 ];
            ForTrainerRetrofitService retrofitService = new RetrofitHelper().getRetrofitService( context );
            int liveUserID = User.getLiveUser( context ).getId();

            // cancel marks the task, so AsyncTask routes its result to onCancelled instead of
            // onPostExecute. As a result, neither the cache refresh nor listener notification
            // happens for this run.
            if( !ForTrainertUtil.isDataAdapterOn( context, null ) )
            {
                cancel( true );
            }
            try
            {
                // Synchronous Retrofit call that returns the parsed User or throws RetrofitError.
                // The error is caught and handed to onPostExecute as the result instead of
                // propagating.
                retrofitService.getUserDetailsAsync( liveUserID ).setUserAsLiveUserBackground( context );
                return null;
            }
            catch( RetrofitError retrofitError )
            {
                return retrofitError;
            }
        }

        @Override
        protected void onProgressUpdate( String ... values )
        {

        }

        @Override
        protected void onPostExecute( RetrofitError retrofitError )
        {
            updateUserCache( context );

            if( retrofitError == null )
            {
                notifyAllListenersAboutChange();
            }
        }

    }

    /**
     * AsyncTask requires execute to be called from the main thread. A task instance can run only
     * once, so each call creates a new one.
     */
    public static void updateLiveUserDetailsInBackground( Context context)
    {
        new UpdateLiveUserSilentAsync().execute( context );
    }

	public static interface UserFollowRequestCompletedListener
	{
		void OnFollowRequestCompleted( User user );
	}

	/**
	 * Called by notifyAllListenersAboutChange after the stored live user changes.
	 */
	public static interface UserDetailChangeListener
	{
		void OnUserDetailsChanged();
	}

	@SuppressWarnings( "unused" )
	private static int IMAGE_NOT_INITIATED = 0;

	int picDownloadState = IMAGE_NOT_INITIATED;

	
	/**
	 * Per-instance flag held in memory and never written to shared storage.
	 */
	private boolean followRequestInProgress = false;
	public boolean isFollowRequestInProgress() {
		return followRequestInProgress;
	}

	public void setFollowRequestInProgress( boolean followRequestInProgress ) {
		this.followRequestInProgress = followRequestInProgress;
	}


	public void setAuthKey( String authKey )
	{
		this.authKey = authKey;
	}


	public String getAuthKey()
	{
		return authKey;
	}


	public void setAppShareText( String appShareText )
	{
		this.appShareText = appShareText;
	}


	public String getAppShareText()
	{
		return appShareText;
	}

	/**
	 * Compares this id with the id freshly read from storage, so it follows the latest
	 * setUserAsLiveUser or erase rather than liveUserCachedID.
	 */
	public boolean isSameAsLoggedInUser( Context context )
	{
		User user = User.getLiveUser( context );
		if( id == user.id )
		{
			return true;
		}
		return false;
	}
}
