/*
 * Holds the full text of the app's ten legal documents as constant, structured data for the
 * settings screens. Each document is a title, an effective-date line, three highlight sentences
 * and an ordered list of sections, where a section may carry a paragraph, subsections, bullets and
 * a trailing paragraph. Nothing here is computed or changed at runtime. Callers look a document up
 * by its string key and walk the nested lists in order. Reordering entries changes the order
 * readers see, and any renumbering must be done by hand in the heading text.
 */
package com.example.nyidaapp.ui.settings

/**
 * As a Kotlin object, this is a single shared instance. Its map, with every nested document, is
 * built once on first access and then reused by all callers. No function is declared here, so all
 * behaviour lives in whatever code reads LEGAL_DATA. Editing a policy means changing only the
 * string literals. A new document needs a new key, and the screen that opens it must use that
 * exact key, since the lookup is case-sensitive and nothing checks it.
 */
object PolicyData {

    /**
     * The keys are privacy, terms, cookie, community, refund, grievance, disclaimer, consent,
     * deletion and childsafety. mapOf keeps this insertion order when iterated. If two entries
     * shared a key, the later one would silently replace the earlier. get with an unknown key
     * returns null, so callers must handle a missing document. The null fields are absent parts of
     * a section, not empty ones. paragraph2 is set in only three sections, and each of those also
     * has bullets. Cross-references in the text, such as "Document 05", are plain words and are
     * not tied to any key.
     */
    val LEGAL_DATA: Map<String, PolicyDocument> = mapOf(
        "privacy" to PolicyDocument(
            title = "Privacy Policy",
            effectiveDate = "Effective Date: June 16, 2025",
            keyHighlights = listOf(
                "DPDPA 2023 Compliant: We process personal data solely on the basis of explicit consent.",
                "Audited ID Documents: Verification scans are stored in private secure Firebase buckets and deleted after auditing.",
                "Your Rights: absolute right to access, correct, delete, or withdraw consent at any time."
            ),
            sections = listOf(
                PolicySection(
                    heading = "Introduction",
                    paragraph = "NYIDA Matrimony (\"we,\" \"us,\" or \"our\") is committed to protecting your personal information. This Privacy Policy explains how we collect, use, disclose, and safeguard your data when you use our matrimonial platform at https://matchplatform.example (the \"Platform\"). By registering or using NYIDA Matrimony, you consent to the practices described in this Policy.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "Statutory Compliance",
                    paragraph = "This Policy complies with the Indian Information Technology Act 2000, IT (Amendment) Act 2008, Digital Personal Data Protection Act 2023 (DPDPA), EU General Data Protection Regulation (GDPR), and the California Consumer Privacy Act (CCPA) where applicable.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "1. Information We Collect",
                    paragraph = null,
                    subsections = listOf(
                        PolicySubsection(
                            heading = "1.1 Information You Provide",
                            paragraph = null,
                            bullets = listOf(
                                "Identity data: full name, date of birth, gender, religion, tribe/community, caste, and gotra.",
                                "Contact data: email address, phone number, and residential address.",
                                "Profile data: photographs, height, complexion, education, profession, and income.",
                                "Partner preferences: age range, community, education, location preferences.",
                                "Account credentials: username and hashed password.",
                                "Payment data: transaction IDs and subscription tier; card/banking details are handled by our payment processor and not stored on our servers.",
                                "Communications: messages exchanged through our in-platform chat.",
                                "Verification documents: government-issued ID submitted for profile verification (optional but recommended)."
                            )
                        ),
                        PolicySubsection(
                            heading = "1.2 Information Collected Automatically",
                            paragraph = null,
                            bullets = listOf(
                                "Device and browser information: IP address, browser type, operating system.",
                                "Usage data: pages visited, features used, time spent, search queries within the Platform.",
                                "Location data: approximate location derived from IP address.",
                                "Cookies and tracking technologies (see Cookie Policy — Document 03)."
                            )
                        ),
                        PolicySubsection(
                            heading = "1.3 Information from Third Parties",
                            paragraph = null,
                            bullets = listOf(
                                "Social login providers (Google, Facebook) if you choose to sign in through them.",
                                "Payment gateways (Razorpay, Stripe, or similar) for transaction confirmation."
                            )
                        )
                    ),
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "2. How We Use Your Information",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "To create and manage your account and matrimonial profile.",
                        "To display your profile to compatible matches within the Platform.",
                        "To provide matchmaking recommendations based on your preferences.",
                        "To process payments and manage your subscription plan.",
                        "To communicate regarding your account, matches, and platform updates.",
                        "To verify profile authenticity and maintain platform integrity.",
                        "To comply with legal obligations under Indian and applicable international law.",
                        "To detect fraud, abuse, and other harmful activities.",
                        "To analyse platform usage and improve our services.",
                        "To send promotional communications (only with consent; opt out at any time)."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "3. Sharing of Your Information",
                    paragraph = "We do not sell your personal data.",
                    subsections = listOf(
                        PolicySubsection(
                            heading = "3.1 Other Users",
                            paragraph = "Your profile information is visible to registered users for matchmaking. Contact details are shared only when you mutually express interest or upgrade to a plan that enables contact sharing.",
                            bullets = null
                        ),
                        PolicySubsection(
                            heading = "3.2 Service Providers",
                            paragraph = "We engage trusted third-party vendors for hosting, payment processing, email delivery, analytics, and customer support, bound by confidentiality obligations.",
                            bullets = null
                        ),
                        PolicySubsection(
                            heading = "3.3 Legal Requirements",
                            paragraph = "We may disclose information to authorities when required by law, court order, or to protect the safety of our users or the public.",
                            bullets = null
                        ),
                        PolicySubsection(
                            heading = "3.4 Business Transfers",
                            paragraph = "In a merger, acquisition, or asset sale, your data may transfer to the successor entity under the same privacy protections.",
                            bullets = null
                        )
                    ),
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "4. Data Retention",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Active profile data is removed within 30 days of account deletion.",
                        "Transaction and billing records are retained for 7 years under Indian financial law.",
                        "Safety and fraud-related logs may be retained for up to 3 years.",
                        "IP address logs are retained for a minimum of 1 year post account deletion (MeitY advisory compliance).",
                        "Backups are purged within 90 days."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "5. Your Rights",
                    paragraph = "To exercise any right, email privacy@matchplatform.example. We will respond within 30 days.",
                    subsections = null,
                    bullets = listOf(
                        "Right to Access: Request a copy of personal data we hold about you.",
                        "Right to Correction: Request correction of inaccurate or incomplete data.",
                        "Right to Erasure: Request deletion of your data, subject to legal retention obligations.",
                        "Right to Portability: Receive your data in a structured, machine-readable format.",
                        "Right to Withdraw Consent: Withdraw consent at any time (may affect service availability).",
                        "Right to Object: Object to processing for direct marketing or profiling.",
                        "Right to Grievance Redressal: Lodge a complaint with our Grievance Officer (Document 06)."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "6. Security",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "TLS/SSL encryption for all data in transit.",
                        "AES-256 encryption for sensitive data at rest.",
                        "Role-based access controls and staff confidentiality agreements.",
                        "Regular security audits and vulnerability assessments.",
                        "Two-factor authentication options for user accounts."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "7. Children's Privacy & Child Safety Standards",
                    paragraph = "NYIDA Matrimony is strictly for adults aged 18 and above. We maintain an absolute zero-tolerance policy against Child Sexual Abuse Material (CSAM) and Child Sexual Abuse and Exploitation (CSAE). We do not knowingly collect data from minors. Accounts identified as belonging to minors will be deleted immediately. Any sharing or uploading of CSAM/CSAE will result in an immediate permanent ban and direct reports to national and international law enforcement authorities (including NCMEC).",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "8. Cross-Border Data Transfers",
                    paragraph = "Your data is primarily stored on servers in India. International transfers (e.g., through cloud providers) are protected by Standard Contractual Clauses (SCCs) for EU data subjects and DPDPA safeguards for Indian residents.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "9. Grievance Officer",
                    paragraph = "Complaints will be acknowledged within 48 hours and resolved within 30 days.",
                    subsections = null,
                    bullets = listOf(
                        "Name: Grievance Officer, Larkspur Software",
                        "Email: privacy@matchplatform.example",
                        "Platform: https://matchplatform.example/contact"
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "10. Changes to This Policy",
                    paragraph = "Material changes will be notified via email or Platform notice at least 14 days before they take effect. Continued use constitutes acceptance of the revised Policy.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                )
            )
        ),
        "terms" to PolicyDocument(
            title = "Terms of Service",
            effectiveDate = "Effective Date: June 16, 2025",
            keyHighlights = listOf(
                "Marriageable Age: Registration is strictly limited to users of legal marriageable age in India (18+).",
                "Account Security: You are solely responsible for keeping your credentials confidential.",
                "Code of Conduct: Defamation, fake profiles, harassment, or dowry demands lead to immediate termination."
            ),
            sections = listOf(
                PolicySection(
                    heading = "Introduction",
                    paragraph = "These Terms of Service (\"Terms\") govern your access to and use of NYIDA Matrimony (\"Platform\"), operated by Larkspur Software at https://matchplatform.example. By creating an account or using the Platform, you agree to be bound by these Terms. If you do not agree, you must not use the Platform.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "1. Eligibility",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "You must be at least 18 years of age.",
                        "You must be legally eligible to marry under applicable law.",
                        "If a divorcee or widower, you must accurately disclose your marital status.",
                        "You must not have been convicted of any offence involving moral turpitude.",
                        "All information provided must be truthful, accurate, and complete."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "2. Account Registration",
                    paragraph = "You are responsible for maintaining the confidentiality of your credentials and for all activities under your account. Notify us immediately of any unauthorized access at support@matchplatform.example",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "3. Profile Guidelines",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Upload only genuine, recent photographs of yourself.",
                        "Do not impersonate any person or misrepresent identity, age, profession, or marital status.",
                        "Do not include contact details in profile descriptions on free-tier accounts.",
                        "Keep profile information current and accurate.",
                        "Do not upload photographs of others without their consent."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "4. Subscription Plans and Payments",
                    paragraph = null,
                    subsections = listOf(
                        PolicySubsection(
                            heading = "4.1 Free and Premium Tiers",
                            paragraph = "NYIDA Matrimony offers a free basic tier and paid premium plans. Features are described at https://matchplatform.example/pricing and are subject to change with notice.",
                            bullets = null
                        ),
                        PolicySubsection(
                            heading = "4.2 Payment Terms",
                            paragraph = null,
                            bullets = listOf(
                                "All prices are in Indian Rupees (INR) inclusive of applicable GST.",
                                "Payments are processed securely through our payment gateway partners.",
                                "Subscriptions are activated immediately upon successful payment.",
                                "We do not store payment card details on our servers."
                            )
                        ),
                        PolicySubsection(
                            heading = "4.3 Refund Policy",
                            paragraph = "Subscription fees are generally non-refundable once commenced. See the full Refund & Subscription Policy (Document 05) for eligible refund scenarios and the claim process.",
                            bullets = null
                        ),
                        PolicySubsection(
                            heading = "4.4 Auto-Renewal",
                            paragraph = "Subscriptions auto-renew at the end of each billing cycle unless cancelled at least 24 hours before renewal through account settings.",
                            bullets = null
                        )
                    ),
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "5. Prohibited Conduct",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Harassing, threatening, or intimidating other users.",
                        "Sending unsolicited bulk messages or spam.",
                        "Collecting personal data of other users without consent.",
                        "Engaging in commercial solicitation or advertising.",
                        "Posting obscene, offensive, or sexually explicit content.",
                        "Impersonating any individual or organisation.",
                        "Engaging in fraudulent matrimonial activities or making dowry demands.",
                        "Attempting to gain unauthorised access to our systems.",
                        "Using automated bots, scrapers, or similar tools.",
                        "Violating any applicable local, state, national, or international law."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "6. Intellectual Property",
                    paragraph = "All content on the Platform is the exclusive property of Larkspur Software and protected by applicable intellectual property laws. You are granted a limited, non-exclusive, non-transferable licence to use the Platform for personal matrimonial purposes only.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "7. User-Generated Content",
                    paragraph = "By uploading content to the Platform, you grant us a non-exclusive, royalty-free licence to host and display it solely for providing the Service. You retain ownership and warrant you have rights to all uploaded content.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "8. Safety and Disclaimer",
                    paragraph = "NYIDA Matrimony facilitates introductions and does not conduct background verification on all users. We strongly advise meeting matches in public places initially, informing a trusted person of your plans, and conducting your own due diligence. We are not responsible for the conduct of users on or off the Platform.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "9. Limitation of Liability",
                    paragraph = "To the maximum extent permitted by law, Larkspur Software shall not be liable for any indirect, incidental, special, consequential, or punitive damages arising from your use of the Platform. Our total liability for any claim shall not exceed the total amount paid by you to us in the 3 months preceding the claim.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "10. Indemnification",
                    paragraph = "You agree to indemnify and hold harmless Larkspur Software and its affiliates from any claims, liabilities, damages, losses, and expenses arising from your use of the Platform, violation of these Terms, or violation of any third-party rights.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "11. Termination",
                    paragraph = "We may suspend or terminate your account for violation of these Terms, fraudulent or harmful behaviour, extended inactivity (24+ months), or legal requirements. You may delete your account at any time via account settings.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "12. Governing Law and Dispute Resolution",
                    paragraph = "These Terms are governed by the laws of India. Disputes shall first be resolved through good-faith negotiation. Unresolved disputes will be subject to binding arbitration under the Arbitration and Conciliation Act, 1996, seated in Guwahati, Assam, India.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "13. Modifications",
                    paragraph = "We may update these Terms at any time. Material changes will be communicated at least 14 days in advance. Continued use after the effective date constitutes acceptance.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "14. Contact",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Email: support@matchplatform.example",
                        "Website: https://matchplatform.example/contact"
                    ),
                    paragraph2 = null
                )
            )
        ),
        "cookie" to PolicyDocument(
            title = "Cookie Policy",
            effectiveDate = "Effective Date: June 16, 2025",
            keyHighlights = listOf(
                "Strictly Necessary: Authentication and CSRF protection tokens are required for the app to function.",
                "Analytics: Google Analytics logs traffic anonymously to improve application speed.",
                "Management: You can easily reset your preferences via the browser or website footer."
            ),
            sections = listOf(
                PolicySection(
                    heading = "Introduction",
                    paragraph = "This Cookie Policy explains how NYIDA Matrimony, operated by Larkspur Software at https://matchplatform.example, uses cookies and similar tracking technologies. By using our Platform, you consent to the use of cookies as described below.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "1. What Are Cookies?",
                    paragraph = "Cookies are small text files placed on your device when you visit a website. They help websites remember information, improve your experience, and provide analytics. Similar technologies include web beacons, pixel tags, local storage, and session tokens.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "2. Types of Cookies We Use",
                    paragraph = null,
                    subsections = listOf(
                        PolicySubsection(
                            heading = "2.1 Strictly Necessary Cookies",
                            paragraph = "Essential for the Platform to function. Cannot be switched off.",
                            bullets = listOf(
                                "Session authentication tokens",
                                "CSRF protection tokens",
                                "Load balancer and server routing cookies"
                            )
                        ),
                        PolicySubsection(
                            heading = "2.2 Functional Cookies",
                            paragraph = "Enable enhanced functionality and personalisation.",
                            bullets = listOf(
                                "Language and region preferences",
                                "Remembered login state",
                                "UI preferences (notifications, display settings)"
                            )
                        ),
                        PolicySubsection(
                            heading = "2.3 Analytics Cookies",
                            paragraph = "Help us understand Platform usage. All data is aggregated and anonymised.",
                            bullets = listOf(
                                "Google Analytics (page views, session duration, bounce rate)",
                                "Internal usage analytics (feature adoption, conversion funnels)"
                            )
                        ),
                        PolicySubsection(
                            heading = "2.4 Marketing Cookies",
                            paragraph = "Set only with explicit consent. Used for promotional content — not third-party ad targeting.",
                            bullets = listOf(
                                "Re-engagement campaigns for lapsed users",
                                "Promotional offer tracking"
                            )
                        ),
                        PolicySubsection(
                            heading = "2.5 Third-Party Cookies",
                            paragraph = "Payment gateways (e.g., Razorpay) and social login providers (e.g., Google) may set their own cookies. These are governed by their respective policies.",
                            bullets = null
                        )
                    ),
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "3. Cookie Retention Periods",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Session cookies: Deleted when you close your browser.",
                        "Authentication cookies: Expire after 30 days of inactivity.",
                        "Analytics and preference cookies: Retained for up to 12 months."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "4. Managing Your Cookie Preferences",
                    paragraph = "Disabling strictly necessary cookies will impair core functionality including login and profile access.",
                    subsections = null,
                    bullets = listOf(
                        "Cookie Consent Banner: Accessible via 'Cookie Settings' in the website footer.",
                        "Browser Settings: Most browsers allow you to block or delete cookies.",
                        "Google Analytics opt-out: https://tools.google.com/dlpage/gaoptout"
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "5. Do Not Track",
                    paragraph = "Our Platform does not currently alter its data collection practices based on DNT signals, as no universally accepted standard exists. We will revisit this as standards evolve.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "6. Contact",
                    paragraph = "For cookie-related queries: legal@matchplatform.example or https://matchplatform.example/contact.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                )
            )
        ),
        "community" to PolicyDocument(
            title = "Community Guidelines",
            effectiveDate = "Effective Date: June 16, 2025",
            keyHighlights = listOf(
                "Indigenous Focused: Specially built to foster trust in Northeast tribal communities.",
                "Zero Tolerance: Fake profiles, harassment, or commercial spam result in permanent ban.",
                "Safety First: Meet in daylight public areas, verify matches via video calls, and report misconduct."
            ),
            sections = listOf(
                PolicySection(
                    heading = "Introduction",
                    paragraph = "NYIDA Matrimony is a matrimonial platform built for the tribal and indigenous communities of Arunachal Pradesh and Northeast India. Our community thrives on trust, respect, and genuine intent. These Community Guidelines set the standards of behaviour we expect from every member. Violation of these guidelines may result in profile suspension, permanent ban, and/or reporting to law enforcement.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "1. Core Principles",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Authenticity: Every profile must represent a real, eligible individual seeking matrimony.",
                        "Respect: All interactions must be courteous, dignified, and culturally sensitive.",
                        "Safety: No action should compromise the safety of any member.",
                        "Integrity: All information provided must be truthful.",
                        "Matrimonial Intent: The Platform is exclusively for matrimonial purposes."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "2. Profile Standards",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Upload clear, recent, genuine photographs of yourself only.",
                        "Accurately state age, marital status, qualifications, and profession.",
                        "Disclose if you are a divorcee, widower, or have dependents.",
                        "Do not use celebrity photos, stock images, or photos of others.",
                        "Do not create multiple accounts for the same person."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "3. Communication Standards",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Be respectful in all messages.",
                        "Do not send repeated messages after someone has expressed disinterest.",
                        "Do not share or solicit explicit, sexual, or offensive content.",
                        "Do not make dowry demands or financial requests of any kind.",
                        "Do not engage in threats, intimidation, blackmail, or emotional manipulation."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "4. Prohibited Activities",
                    paragraph = null,
                    subsections = listOf(
                        PolicySubsection(
                            heading = "4.1 Fraud and Misrepresentation",
                            paragraph = null,
                            bullets = listOf(
                                "Creating fake profiles or impersonating others.",
                                "Making false claims about profession, income, or NRI status.",
                                "Using the Platform to conduct matrimonial fraud or financial scams."
                            )
                        ),
                        PolicySubsection(
                            heading = "4.2 Commercial and Spam Activity",
                            paragraph = null,
                            bullets = listOf(
                                "Soliciting money, loans, or investments from members.",
                                "Advertising products or services.",
                                "Sending bulk or automated messages."
                            )
                        ),
                        PolicySubsection(
                            heading = "4.3 Illegal and Harmful Content",
                            paragraph = null,
                            bullets = listOf(
                                "Content that promotes violence, hatred, or communal tension.",
                                "Uploading sexually explicit or obscene material.",
                                "Facilitating illegal activities including human trafficking or underage marriage."
                            )
                        )
                    ),
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "5. Safety Recommendations",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Never share financial account details, OTPs, or passwords with matches.",
                        "Meet potential matches for the first time in a public place with someone present.",
                        "Verify a match's identity through a video call before meeting in person.",
                        "Report suspicious profiles immediately to grievance@matchplatform.example.",
                        "Trust your instincts — if something feels wrong, report and block the user."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "6. Reporting and Moderation",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Acknowledge the report within 24 hours.",
                        "Investigate the reported content or behaviour.",
                        "Take appropriate action (warning, suspension, permanent ban, or legal referral) within 7 days.",
                        "Keep the reporter's identity confidential."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "7. Consequences of Violations",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Minor violation: Formal warning and content removal.",
                        "Repeated violations: Temporary suspension (7–30 days).",
                        "Severe violations (fraud, harassment, explicit content): Permanent ban and law enforcement referral.",
                        "Criminal activity: Immediate termination and reporting to Police/Cyber Cell."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "8. Government Advisory Compliance",
                    paragraph = "In line with the MeitY advisory on matrimonial websites, NYIDA Matrimony:",
                    subsections = null,
                    bullets = listOf(
                        "Stores the IP address of profile creators for a minimum of one year after account deletion.",
                        "Requires users to declare matrimonial intent at registration.",
                        "Maintains a named Grievance Officer accessible on the Platform.",
                        "Cautions users against fraudulent profiles and provides reporting mechanisms.",
                        "Operates strictly as a matrimonial platform and not as a dating service."
                    ),
                    paragraph2 = null
                )
            )
        ),
        "refund" to PolicyDocument(
            title = "Refund & Subscription Policy",
            effectiveDate = "Effective Date: June 16, 2025",
            keyHighlights = listOf(
                "Strictly Non-Refundable: Subscription fees are generally non-refundable once started.",
                "Exceptions: Technical errors (48h outage), duplicate charges, and subscriber's death are eligible.",
                "Auto-Renewal: Subscriptions auto-renew but can be cancelled up to 24 hours prior via settings."
            ),
            sections = listOf(
                PolicySection(
                    heading = "Introduction",
                    paragraph = "This Policy governs all payments made on NYIDA Matrimony at https://matchplatform.example. By purchasing any plan or subscription, you agree to these terms. This Policy forms part of our Terms of Service.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "1. Subscription Plans",
                    paragraph = "Current pricing is always available at https://matchplatform.example/pricing. All plans are billed in INR inclusive of applicable GST.",
                    subsections = null,
                    bullets = listOf(
                        "Free (Explorer) Plan: Basic profile creation, daily browsing ceiling (50 profiles), and restricted messaging.",
                        "Weekly Plan: 7-day access containing 5 profile contact unlocks, 300 bonus Hearts, and standard chats.",
                        "Monthly Plan: 30-day access containing 15 direct chats/unlocks, advanced tribe/community filters, standard profile highlights, and 1,500 bonus Hearts."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "2. Payment Methods",
                    paragraph = "Payments are processed by PCI-DSS-compliant gateways. We do not store card numbers on our servers.",
                    subsections = null,
                    bullets = listOf(
                        "UPI (GPay, PhonePe, Paytm, BHIM).",
                        "Credit Cards and Debit Cards (Visa, Mastercard, RuPay).",
                        "Net Banking.",
                        "International Cards (via Stripe or equivalent, where available)."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "3. Auto-Renewal",
                    paragraph = "All paid subscriptions auto-renew at the end of each billing cycle. You will receive a reminder email 7 days before renewal. To cancel, go to Account Settings > Subscription > Cancel Auto-Renewal at least 24 hours before the billing date.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "4. Free Trial",
                    paragraph = "Where offered, a free trial converts automatically to a paid subscription at the end of the trial unless cancelled beforehand. Providing payment details for a free trial constitutes agreement to be charged upon conversion.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "5. Refund Policy",
                    paragraph = null,
                    subsections = listOf(
                        PolicySubsection(
                            heading = "5.1 General Rule",
                            paragraph = "Subscription fees are non-refundable once the subscription period has commenced, as digital services are delivered immediately upon activation.",
                            bullets = null
                        ),
                        PolicySubsection(
                            heading = "5.2 Eligible Refund Scenarios",
                            paragraph = null,
                            bullets = listOf(
                                "Technical failure: A verified server-side issue prevented access to subscribed features for more than 48 consecutive hours.",
                                "Duplicate charge: You were charged more than once for the same subscription period.",
                                "Unauthorised transaction: A charge was made without your knowledge (subject to investigation).",
                                "Death of subscriber: Next of kin may request a pro-rata refund for unused days."
                            )
                        ),
                        PolicySubsection(
                            heading = "5.3 Non-Eligible Refund Scenarios",
                            paragraph = null,
                            bullets = listOf(
                                "Change of mind after subscription activation.",
                                "Failure to find a suitable match.",
                                "Account suspended due to violation of Terms of Service or Community Guidelines.",
                                "Failure to cancel auto-renewal before the billing date."
                            )
                        ),
                        PolicySubsection(
                            heading = "5.4 How to Request a Refund",
                            paragraph = null,
                            bullets = listOf(
                                "Email support@matchplatform.example with subject: \"Refund Request – [Your Registered Email]\".",
                                "Include your transaction ID, date of charge, amount, and reason.",
                                "Our team will respond within 3 business days.",
                                "Eligible refunds are processed within 7–10 business days to the original payment method."
                            )
                        ),
                        PolicySubsection(
                            heading = "5.5 Partial Refunds",
                            paragraph = "Approved refunds for partially used plans are calculated on a pro-rata basis for remaining unused days.",
                            bullets = null
                        )
                    ),
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "6. Plan Upgrades and Downgrades",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Upgrades take effect immediately; remaining value is adjusted proportionally.",
                        "Downgrades take effect at the start of the next billing cycle.",
                        "Unused features from a downgraded plan are forfeited without refund."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "7. Promotional Offers",
                    paragraph = "Promotional pricing and discount codes are time-limited and non-transferable. They cannot be applied retrospectively. Refunds on promotional orders are calculated at the promotional price paid.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "8. GST and Taxation",
                    paragraph = "All prices are inclusive of GST at the applicable rate. A GST invoice will be emailed upon payment. Provide your GSTIN in account settings for Input Tax Credit purposes.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "9. Disputes",
                    paragraph = "Contact support@matchplatform.example before initiating a chargeback with your bank. Chargebacks initiated without prior notice may result in account suspension pending investigation.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                )
            )
        ),
        "grievance" to PolicyDocument(
            title = "Grievance Redressal Policy",
            effectiveDate = "Effective Date: June 16, 2025",
            keyHighlights = listOf(
                "Named Officer: Grievance Officer details and contact hours are fully published.",
                "Fast Timelines: Grievance acknowledgements happen in 24h, resolution in 15-30 days.",
                "Escalation Routes: Escalation to Appellate Committee or Data Protection Board."
            ),
            sections = listOf(
                PolicySection(
                    heading = "Introduction",
                    paragraph = "In accordance with the IT Act 2000, IT (Intermediary Guidelines and Digital Media Ethics Code) Rules 2021, and DPDPA 2023, Larkspur Software has established this Grievance Redressal Policy for users of NYIDA Matrimony.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "1. Designated Grievance Officer",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Name: Grievance Officer, Larkspur Software",
                        "Email: grievance@matchplatform.example",
                        "Address: Larkspur Software, Arunachal Pradesh / Assam, India",
                        "Contact Hours: Monday–Friday, 10:00 AM – 5:00 PM IST (excluding public holidays)",
                        "Platform Contact Form: https://matchplatform.example/grievance"
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "2. Scope of Grievances",
                    paragraph = null,
                    subsections = listOf(
                        PolicySubsection(
                            heading = "2.1 Content-Related Grievances",
                            paragraph = null,
                            bullets = listOf(
                                "Fake, fraudulent, or impersonating profiles.",
                                "Obscene, offensive, or inappropriate content.",
                                "Defamatory content targeting a specific user."
                            )
                        ),
                        PolicySubsection(
                            heading = "2.2 Data and Privacy Grievances",
                            paragraph = null,
                            bullets = listOf(
                                "Unauthorised collection or processing of personal data.",
                                "Requests for data access, correction, or erasure.",
                                "Data breach concerns or suspected leaks."
                            )
                        ),
                        PolicySubsection(
                            heading = "2.3 Account and Service Grievances",
                            paragraph = null,
                            bullets = listOf(
                                "Wrongful account suspension or termination.",
                                "Billing disputes not resolved through standard support.",
                                "Inaccessibility of subscribed features."
                            )
                        ),
                        PolicySubsection(
                            heading = "2.4 Safety Grievances",
                            paragraph = null,
                            bullets = listOf(
                                "Reports of physical or online threats.",
                                "Matrimonial fraud or financial scams.",
                                "Dowry demands or coercive behaviour."
                            )
                        )
                    ),
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "3. How to File a Grievance",
                    paragraph = "Send to grievance@matchplatform.example with subject: \"Grievance – [Category] – [Your Name]\", or use https://matchplatform.example/grievance.",
                    subsections = null,
                    bullets = listOf(
                        "Provide your full name and registered email address.",
                        "Detail the description of the grievance with specific elements.",
                        "Submit supporting evidence (screenshots, transaction IDs, message records).",
                        "Specify the relief or resolution you are seeking.",
                        "State the declaration that the information is true to the best of your knowledge."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "4. Resolution Timeline",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Acknowledgement: Within 24 hours of receipt.",
                        "Initial Review: Within 72 hours.",
                        "Content/Safety Complaints: Resolved within 15 days (per IT Rules 2021).",
                        "Data/Privacy Complaints: Resolved within 30 days (per DPDPA 2023).",
                        "Complex cases: May be extended by 15 days with written notice to the complainant."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "5. Escalation",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Write to our Appellate Committee at the same address with subject: 'Escalation – Grievance Ref: [Ref No.]'",
                        "File a complaint with the Data Protection Board of India (once constituted under DPDPA 2023).",
                        "File a consumer complaint at https://edaakhil.nic.in (National Consumer Disputes Redressal Commission).",
                        "Approach competent courts in Guwahati, Assam, India."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "6. Mandatory Disclosures",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "IP address logs of profile creators for a minimum of 1 year post account deletion.",
                        "Records of reported content and actions taken.",
                        "Grievance Officer identity and contact published on the Platform.",
                        "Monthly transparency report detailing complaints received and resolved (available on request)."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "7. Non-Retaliation",
                    paragraph = "We prohibit any retaliation against users who file grievances in good faith. Report retaliation immediately to the Grievance Officer.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "8. Abuse of Grievance Process",
                    paragraph = "Filing false or vexatious complaints violates our Terms of Service and may result in account action or reporting to authorities.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                )
            )
        ),
        "disclaimer" to PolicyDocument(
            title = "Disclaimer & Liability",
            effectiveDate = "Effective Date: June 16, 2025",
            keyHighlights = listOf(
                "No Guarantee: Matrimonial matchmaking introduces matches but does not guarantee outcomes.",
                "Verification Scope: Independent verification is required unless marked 'Verified'.",
                "Limited Liability: Total aggregate liability is limited to the amount paid in the prior 6 months."
            ),
            sections = listOf(
                PolicySection(
                    heading = "Introduction",
                    paragraph = "This Disclaimer applies to all users of NYIDA Matrimony operated by Larkspur Software at https://matchplatform.example. By accessing or using the Platform, you acknowledge and accept the disclaimers set out below.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "1. Platform Role",
                    paragraph = "NYIDA Matrimony is a technology intermediary that facilitates introductions between individuals seeking matrimonial alliances. We are not a marriage bureau, matchmaker, relationship counsellor, or legal advisor. We do not arrange, solicit, negotiate, or guarantee any matrimonial alliance.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "2. No Verification of User Information",
                    paragraph = "Except where profiles are explicitly marked 'Verified', we do not independently verify the accuracy or completeness of user-provided information, including:",
                    subsections = null,
                    bullets = listOf(
                        "Name, age, marital status, and identity.",
                        "Educational qualifications and professional background.",
                        "Income, family background, and property details.",
                        "Community, tribe, religion, and cultural affiliations."
                    ),
                    paragraph2 = "Users are solely responsible for verifying the credentials of any prospective match."
                ),
                PolicySection(
                    heading = "3. No Guarantee of Outcome",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Use of the Platform does not guarantee a matrimonial match.",
                        "No profile represents a guaranteed genuine matrimonial prospect.",
                        "Algorithm-suggested matches may not be suitable for you.",
                        "The Platform may be unavailable due to maintenance or technical issues."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "4. Third-Party Links and Services",
                    paragraph = "The Platform may link to third-party websites or services. We are not responsible for their content, privacy practices, or security. Use of third-party services is at your own risk.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "5. Safety Disclaimer",
                    paragraph = "While we take reasonable steps to ensure Platform safety, we cannot guarantee the intentions or behaviour of every user. We are not liable for harm — physical, emotional, financial, or otherwise — resulting from interactions with other users. Report concerns to grievance@matchplatform.example.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "6. No Legal or Financial Advice",
                    paragraph = "Nothing on the Platform constitutes legal, financial, medical, or professional advice. Consult a qualified professional for matters related to marriage, property, or finance.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "7. Limitation of Liability",
                    paragraph = "To the fullest extent permitted by applicable Indian law, Larkspur Software and its directors, officers, and employees shall not be liable for:",
                    subsections = null,
                    bullets = listOf(
                        "Any indirect, incidental, special, consequential, or punitive damages.",
                        "Loss of data, revenue, profits, or business opportunities.",
                        "Emotional distress or reputational harm from interactions with other users.",
                        "Any failure or unavailability of the Platform.",
                        "Unauthorised access to or alteration of your data."
                    ),
                    paragraph2 = "Maximum aggregate liability to any user for any claim shall not exceed the total amount paid by that user in the 6 months preceding the event giving rise to the claim."
                ),
                PolicySection(
                    heading = "8. Indemnity",
                    paragraph = "You agree to indemnify and hold harmless Larkspur Software from claims, damages, costs, or expenses (including legal fees) arising from: (a) your use or misuse of the Platform; (b) your violation of these Terms or Community Guidelines; (c) your violation of applicable law; or (d) third-party claims arising from your content or actions on the Platform.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "9. Force Majeure",
                    paragraph = "We shall not be liable for failure or delay in performance caused by acts of God, natural disasters, government actions, internet outages, cyber-attacks, or civil unrest.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "10. Governing Law",
                    paragraph = "This Disclaimer is governed by the laws of India. Disputes shall be subject to the jurisdiction of courts in Guwahati, Assam, India, or resolved through arbitration as set out in our Terms of Service.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                )
            )
        ),
        "consent" to PolicyDocument(
            title = "Consent & Declaration",
            effectiveDate = "Effective Date: June 16, 2025",
            keyHighlights = listOf(
                "Legal Consent: Signifies formal declaration of marriage eligibility and age (18+).",
                "Consent Audited: Captures electronic timestamp, IP details, and browser configuration.",
                "Fully Revocable: Consent can be withdrawn at any time by requesting deactivation."
            ),
            sections = listOf(
                PolicySection(
                    heading = "Introduction",
                    paragraph = "This form is completed electronically at the time of registration on NYIDA Matrimony. It serves as your informed consent and declaration of eligibility and intent, as required under Indian law governing online matrimonial services and the MeitY advisory on matrimonial websites.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "Part A — Personal Declaration",
                    paragraph = "I, the undersigned, hereby declare that:",
                    subsections = null,
                    bullets = listOf(
                        "I am at least 18 years of age and am legally eligible to enter into a matrimonial alliance under applicable law.",
                        "I am not currently married, OR I am a divorcee / widower and have disclosed my accurate marital status on my profile.",
                        "I have not been convicted of any criminal offence involving moral turpitude, fraud, or violence.",
                        "All information provided during registration and in my profile — including name, age, photographs, qualifications, profession, and family details — is true, accurate, and complete to the best of my knowledge.",
                        "I am registering solely to seek a matrimonial alliance and not for dating, commercial solicitation, or any fraudulent purpose.",
                        "I will promptly update my profile if any of the above information changes."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "Part B — Platform Use Consent",
                    paragraph = "I understand and consent to the following:",
                    subsections = null,
                    bullets = listOf(
                        "My profile, including photographs and matrimonial details, will be visible to other registered users of NYIDA Matrimony for matchmaking purposes.",
                        "My contact details will be shared with other users only as permitted under the subscription plan I select.",
                        "NYIDA Matrimony does not independently verify all profile information (except profiles marked 'Verified') and is not responsible for the accuracy of other users' profiles.",
                        "I am responsible for conducting my own due diligence regarding any prospective match.",
                        "The Platform is a facilitator of introductions and does not guarantee any matrimonial outcome.",
                        "My personal data will be collected, processed, and stored in accordance with the Privacy Policy, which I have read and accept.",
                        "I may withdraw consent and request deletion of my data at any time by contacting privacy@matchplatform.example."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "Part C — Safety and Anti-Fraud Acknowledgement",
                    paragraph = "I acknowledge and agree that:",
                    subsections = null,
                    bullets = listOf(
                        "I will not demand or accept dowry in connection with any alliance, in compliance with the Dowry Prohibition Act, 1961.",
                        "I will not use the Platform to commit fraud, solicit money, or engage in deceptive practices.",
                        "I will report any suspicious, fraudulent, or abusive behaviour to grievance@matchplatform.example.",
                        "I understand that my IP address and account activity logs may be retained for a minimum of one year after account deletion and may be disclosed to law enforcement if required.",
                        "I consent to Platform monitoring of content for safety and compliance purposes."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "Part D — Acceptance of Legal Documents",
                    paragraph = "By completing registration, I confirm I have read, understood, and agreed to all policies detailed on this platform (Privacy, Terms, Cookies, Guidelines, Refund, Grievance, Disclaimer).",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "Electronic Acknowledgement",
                    paragraph = "This form is accepted electronically by ticking the confirmation checkboxes and clicking 'Register'. Electronic acceptance carries the same legal weight as a physical signature under the Information Technology Act, 2000.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                )
            )
        ),
        "deletion" to PolicyDocument(
            title = "Data Deletion Policy",
            effectiveDate = "Effective Date: June 16, 2025",
            keyHighlights = listOf(
                "Right to be Forgotten: Accounts and metadata are completely purged on demand.",
                "14-Day Delivery: Deletion requests are processed and finalized within 14 business days.",
                "Anonymized Archives: Financial transaction history is archived in anonymized state for audits."
            ),
            sections = listOf(
                PolicySection(
                    heading = "Introduction",
                    paragraph = "NYIDA Matrimony is committed to protecting your data privacy and respects your right to be forgotten. You can request complete deletion of your account and personal details at any time.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "1. How to Request Deletion",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Self-Service: Log in to your User Dashboard, navigate to Profile Settings, click on the \"Request Account Deletion\" button, and confirm.",
                        "Email Support: Email our data grievance officer at info@matchplatform.example from your registered email address with the subject line \"Request Data Deletion [Your UID]\"."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "2. Timeframe & Verification",
                    paragraph = "Once a deletion request is submitted, our operations team will verify the request. If there are no active dispute investigations or reported policy violations, the deletion process will complete within 14 business days.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "3. Data Removed upon Deletion",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Matrimonial Profile document from the `profiles` Firestore collection.",
                        "User profile metadata from the `users` Firestore collection.",
                        "All uploaded photos, documents, and identity certificates from Firebase Storage buckets.",
                        "Authentication credentials from Firebase Auth."
                    ),
                    paragraph2 = "*Note: System logs, transaction receipts (for tax audits), and active dispute reports may be archived securely in an anonymized format for statutory compliance as permitted under Indian IT regulations.*"
                )
            )
        ),
        "childsafety" to PolicyDocument(
            title = "Child Safety Guidelines",
            effectiveDate = "Effective Date: June 19, 2026",
            keyHighlights = listOf(
                "Zero Tolerance Policy: Immediate permanent ban for any CSAE/CSAM content sharing or solicitation.",
                "Adults Only Platform: Strictly restricted to users aged 18 and older. Profile identity verification is mandatory.",
                "Immediate Reporting: All violations are reported to law enforcement agencies (including NCMEC)."
            ),
            sections = listOf(
                PolicySection(
                    heading = "Introduction & Commitment",
                    paragraph = "NYIDA Matrimony is committed to providing a safe, secure, and trustworthy environment for matrimonial matches. We maintain an absolute zero-tolerance policy against any form of child sexual abuse, exploitation, and child sexual abuse material (CSAM) or child sexual abuse and exploitation (CSAE).",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "1. Age Restrictions & Mandate",
                    paragraph = "Our services are strictly restricted to adults. Registrants must be at least 18 years of age. We require government-issued identification documents during registration to verify the age and identity of all users before permitting access to our communication features.",
                    subsections = null,
                    bullets = null,
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "2. Prohibited Content and Conduct",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Uploading, hosting, publishing, or sharing any material containing sexually explicit, suggestive, or abusive depictions of minors.",
                        "Any attempt to contact, groom, or exploit minors for sexual or abusive purposes.",
                        "Using profile content, biography text, usernames, or chat facilities to promote or refer to child exploitation or abuse."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "3. Content Moderation & Banning Procedures",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "Priority Moderation Queue: Reports concerning child safety or underage profiles bypass standard queues and are reviewed by operators within minutes.",
                        "Immediate and Permanent Ban: Any account flagged and verified to violate child safety standards will be immediately and permanently banned from the platform, including device and IP blocking.",
                        "Law Enforcement Escalation: Offending profiles and metadata will be escalated directly to national and international cybercrime and child protection agencies (including NCMEC)."
                    ),
                    paragraph2 = null
                ),
                PolicySection(
                    heading = "4. User Tools and Reporting Channels",
                    paragraph = null,
                    subsections = null,
                    bullets = listOf(
                        "In-App Reporting: Users can report any profile or chat message by clicking the built-in 'Report User' button.",
                        "Safety Point of Contact: Direct reports can be sent to our dedicated compliance email at safety-desk@mail.example or support@matchplatform.example."
                    ),
                    paragraph2 = null
                )
            )
        )
    )
}
