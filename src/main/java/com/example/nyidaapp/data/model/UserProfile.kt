/*
 * Holds one user's profile as a flat record, with a default for every field so that Firestore can
 * build it through the no-argument constructor and kotlinx.serialization can encode it. Status and
 * visibility settings are plain strings, and purchase, verification and reward states are
 * booleans. The five epoch-millis time fields are hidden from Firestore's mapper. Paired getter
 * and setter methods read and write them under their own names, converting to and from Firestore
 * Timestamps. Stored documents therefore hold Timestamp values, while Kotlin code works with Long.
 */
package com.example.nyidaapp.data.model

import com.google.firebase.Timestamp
import com.google.firebase.firestore.Exclude
import com.google.firebase.firestore.PropertyName
import java.util.Date
import kotlinx.serialization.Serializable

/**
 * The Exclude annotations on the var time fields apply to the generated accessors, so Firestore
 * ignores those Long values and the PropertyName methods below take their place.
 */
@Serializable
data class UserProfile(
    val uid: String = "",
    val name: String = "",
    val email: String = "",
    val phone: String = "",
    val profileType: String = "Groom",
    val personalDetails: PersonalDetails = PersonalDetails(),
    val familyDetails: FamilyDetails = FamilyDetails(),
    val educationCareer: EducationCareer = EducationCareer(),
    val partnerPreference: PartnerPreference = PartnerPreference(),
    val photoUrls: List<String> = emptyList(),
    val documentUrls: List<String> = emptyList(),
    val approvalStatus: String = "pending",
    val profileCreatedFor: String = "Myself",
    val collegeAttended: String = "",
    val businessName: String = "",
    val hobbies: List<String> = emptyList(),
    val selfieVerified: Boolean = false,
    val selfieUrl: String = "",
    val aboutMe: String = "",
    val shareWithAffiliated: Boolean = true,
    val verificationStatus: String = "pending",
    val verificationRemarks: String = "",
    val verificationDocType: String = "",
    val membershipStatus: String = "free",
    
    val trustScore: Int = 0,
    val maskedReferenceId: String = "",
    val verificationMethod: String = "",
    val hideContactDetails: Boolean = false,
    val phoneVisibility: String = "Everyone",
    val emailVisibility: String = "Everyone",
    val proposalVisibility: String = "Everyone",
    val phoneAllowedUsers: List<String> = emptyList(),
    val emailAllowedUsers: List<String> = emptyList(),
    @get:Exclude @set:Exclude var membershipExpiresAt: Long? = null,
    val verificationBadgePurchased: Boolean = false,
    val aiCompatibilityReportPurchased: Boolean = false,
    val biodataPdfUnlocked: Boolean = false,
    val astrologyConsultPending: Boolean = false,
    val managerConsultPending: Boolean = false,
    val profileBoostActive: Boolean = false,
    @get:Exclude @set:Exclude var profileBoostExpiresAt: Long? = null,
    val extraContactsLimit: Int = 0,
    val badges: List<String> = emptyList(),
    
    // Verification fields
    val emailVerified: Boolean = false,
    val phoneVerified: Boolean = false,
    
    // Reward flags
    val rewardedForEmailVerification: Boolean = false,
    val rewardedForPhoneVerification: Boolean = false,
    val rewardedForCompletion: Boolean = false,
    val rewardedForPhoto: Boolean = false,
    val rewardedForContact: Boolean = false,
    val rewardedForApproval: Boolean = false,
    val rewardedForFirstInterest: Boolean = false,
    val rewardedForSelfie: Boolean = false,
    val rewardedForVerification: Boolean = false,
    
    // Marriage Status
    val marriageMatchedWith: String = "",
    val marriageMatchedDate: Long? = null,
    
    @get:Exclude @set:Exclude var createdAt: Long = System.currentTimeMillis(),
    @get:Exclude @set:Exclude var updatedAt: Long = System.currentTimeMillis(),

    @get:Exclude @set:Exclude var approvedAt: Long? = null
) {
    // Excluded so the uid is not written again under a second field name; it only mirrors uid.
    @get:Exclude val id: String get() = uid

    // Firestore stores the epoch-millis fields as Timestamps
    @PropertyName("membershipExpiresAt")
    fun getMembershipExpiresAtFirestore(): Any? = membershipExpiresAt?.let { Timestamp(Date(it)) }

    // Firestore calls this when reading a document, and the result of toLong replaces the expiry,
    // so a null result leaves the membership with no expiry.
    @PropertyName("membershipExpiresAt")
    fun setMembershipExpiresAtFirestore(value: Any?) {
        membershipExpiresAt = value.toLong()
    }

    // Returns null when no boost expiry is set, and otherwise converts the millis through Date
    // into a Timestamp.
    @PropertyName("profileBoostExpiresAt")
    fun getProfileBoostExpiresAtFirestore(): Any? = profileBoostExpiresAt?.let { Timestamp(Date(it)) }

    // Works like the membership setter, and a null result clears profileBoostExpiresAt.
    @PropertyName("profileBoostExpiresAt")
    fun setProfileBoostExpiresAtFirestore(value: Any?) {
        profileBoostExpiresAt = value.toLong()
    }

    // createdAt is non-null, so this always yields a Timestamp; for example, 0 becomes the
    // Timestamp of the epoch start.
    @PropertyName("createdAt")
    fun getCreatedAtFirestore(): Any = Timestamp(Date(createdAt))

    // Unlike the nullable time fields, a null from toLong falls back to the current time, so a
    // document lacking createdAt gets the moment it was loaded.
    @PropertyName("createdAt")
    fun setCreatedAtFirestore(value: Any?) {
        createdAt = value.toLong() ?: System.currentTimeMillis()
    }

    // Like createdAt, this always yields a Timestamp because updatedAt is non-null.
    @PropertyName("updatedAt")
    fun getUpdatedAtFirestore(): Any = Timestamp(Date(updatedAt))

    // Follows the same fallback as createdAt, using the current time when toLong gives null.
    @PropertyName("updatedAt")
    fun setUpdatedAtFirestore(value: Any?) {
        updatedAt = value.toLong() ?: System.currentTimeMillis()
    }

    // Returns null until approvedAt is set, so the document then carries a null approvedAt value.
    @PropertyName("approvedAt")
    fun getApprovedAtFirestore(): Any? = approvedAt?.let { Timestamp(Date(it)) }

    // A null result keeps approvedAt null, and the getter above then returns null again.
    @PropertyName("approvedAt")
    fun setApprovedAtFirestore(value: Any?) {
        approvedAt = value.toLong()
    }
}
