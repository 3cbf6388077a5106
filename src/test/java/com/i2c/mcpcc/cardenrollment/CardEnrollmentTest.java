/*
 * Drives a prepaid card application through the app on Robolectric, from the public menu's
 * enrollment through the package carousel and each step the chosen package asks for, to the
 * submitted review and its reference number ENR1000. The static helpers openPackages, apply,
 * addressAndMobile, submitReview and toShippingMethod are shared with the other enrollment tests.
 * Each helper takes the driver and leaves the app on a later screen, so they must be called in the
 * order of the flow. Tests check the screen text and, through PortalServer.lastForm, the fields
 * that each request sent. An empty form marks a step that the app refused to send.
 */
package com.i2c.mcpcc.cardenrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.i2c.mcpcc.AppDriver;
import com.i2c.stub.server.PortalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Applying for a prepaid card: the server's packages, the chosen one's personal details (the server's fields), the review, and the filed application's reference number. */
@RunWith(RobolectricTestRunner.class)
public class CardEnrollmentTest {
    /**
     * Each test method runs on a fresh instance, and so on its own driver.
     */
    private final AppDriver driver = new AppDriver();

    /**
     * Stops the driver after every test, also when an assertion has failed partway through the
     * flow.
     */
    @After
    public void stop() {
        driver.stop();
    }

    /** From the launcher, opens the public menu's card enrollment and the prepaid packages. */
    static void openPackages(AppDriver driver) throws Exception {
        // The flow starts from the launcher and never signs in, because card enrollment is reached
        // from the public menu.
        driver.launch();
        driver.openMenu("Apply for a Card");
        driver.waitForText("Apply now", 30000);
        driver.tapText("Apply now");
        // A package's name showing on screen tells that the carousel has loaded.
        driver.waitForText("Everyday Prepaid", 30000);
    }

    /** Opens the prepaid packages, pages to the named one, chooses it and fills "about you". */
    static void apply(AppDriver driver, String packageName, String firstName, String lastName) throws Exception {
        openPackages(driver);
        androidx.viewpager.widget.ViewPager pages = driver.current().findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.vpPackages);
        // Pages 0, 1, 2 and so on are set in turn until the named package is on top. A package
        // already showing needs no paging, because the check runs before any page is set. The name
        // must be on one of the pages, since the loop stops only when it shows.
        for (int page = 0; driver.onTop(packageName) == null; page++) {
            pages.setCurrentItem(page);
            // Lets the new page render before the next check reads the screen.
            driver.settle(300);
        }
        // Continue chooses the package that is now on screen.
        driver.tapOnTop("Continue");
        driver.waitForText("Last name", 30000);
        driver.type("First name", firstName);
        driver.type("Last name", lastName);
        // The app is left on whichever step the package puts after "about you", and callers wait
        // for that step's own text.
        driver.tapOnTop("Continue");
    }

    /** Fills the home address (New York) and the mobile number, confirmed as given, each with its Continue. */
    static void addressAndMobile(AppDriver driver, String confirmMobile) throws Exception {
        driver.waitForText("Address line 1", 30000);
        driver.type("Address line 1", "12 Main Street");
        driver.type("City", "Albany");
        driver.type("ZIP code", "12207");
        driver.tapText("State");
        driver.tapInDialog("New York");
        // The Done tap is made only when the state list asks for it.
        if (driver.dialog() != null && driver.inDialog("Done") != null) driver.tapInDialog("Done");
        driver.tapOnTop("Continue");
        driver.waitForText("Confirm mobile number", 30000);
        driver.type("Mobile number", "5551234567");
        // A confirmation other than 5551234567 fails the match, which keeps the caller on this
        // step. The first test does this with 5551234568.
        driver.type("Confirm mobile number", confirmMobile);
        driver.tapOnTop("Continue");
    }

    /** Scrolls the review to its end and taps its submit button. */
    static void submitReview(AppDriver driver) throws Exception {
        androidx.recyclerview.widget.RecyclerView review = driver.current().findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.rvEnrConfirmation);
        // Scrolls to the last adapter position, getItemCount() - 1, to bring the submit button
        // into view; with 6 rows that is position 5.
        review.scrollToPosition(review.getAdapter().getItemCount() - 1);
        // The tap waits until the button's text is laid out after the scroll.
        driver.waitForText("Submit application", 30000);
        driver.tapOnTop("Submit application");
    }

    /** Applies for the mailed card and fills the shipping and billing addresses, up to the shipping method. */
    static void toShippingMethod(AppDriver driver) throws Exception {
        // Mailed Prepaid is the package whose steps after "about you" are the shipping address and
        // then the billing address.
        apply(driver, "Mailed Prepaid", "Ray", "Park");
        driver.waitForText("Shipping street", 30000);
        driver.type("Shipping street", "9 Elm Road");
        driver.type("Shipping city", "Troy");
        driver.type("Shipping ZIP code", "12180");
        driver.tapOnTop("Continue");
        driver.waitForText("Billing street", 30000);
        driver.type("Billing street", "4 Oak Lane");
        driver.type("Billing city", "Albany");
        driver.type("Billing ZIP code", "12207");
        driver.tapOnTop("Continue");
        // The app is left on the shipping method step with no method chosen.
        driver.waitForText("Choose a shipping method", 30000);
    }

    @Test
    public void prepaidApplicationIsFiledWithTheChosenPackageAndTheTypedDetails() throws Exception {
        openPackages(driver);
        // Loading the packages tells the server the card type, which is P here.
        assertEquals("P", PortalServer.lastForm("getEnrollmentPackages").get("cardEnrollment.cardType"));
        driver.waitForText("$4.95", 3000);

        // Continue is tapped without paging, so the package on the first page is chosen, and the
        // server is told its program 501 and design 9001.
        driver.tapText("Continue");
        driver.waitForText("Last name", 30000);
        assertEquals("501", PortalServer.lastForm("saveEnrollmentPackage").get("cardEnrollment.cardProgramId"));
        assertEquals("9001", PortalServer.lastForm("saveEnrollmentPackage").get("cardEnrollment.cardDesignId"));
        driver.type("First name", "Ann");
        // Only the first name is typed, so the mandatory last name holds back the submitScreenData
        // request.
        driver.tapOnTop("Continue");
        assertTrue("Continue waits for the mandatory last name", PortalServer.lastForm("submitScreenData").isEmpty());
        driver.type("Last name", "Lee");
        driver.tapOnTop("Continue");
        assertEquals("Ann", PortalServer.lastForm("submitScreenData").get("cardEnrollment.firstName"));
        assertEquals("10001010", PortalServer.lastForm("submitScreenData").get("requestBean.screenId"));

        // The mobile confirmation 5551234568 is one digit off. The address step before it has
        // already been sent, and the mobile step is refused.
        addressAndMobile(driver, "5551234568");
        java.util.Map<String, String> address = PortalServer.lastForm("saveEnrollmentScreen");
        assertEquals("NY", address.get("cardEnrollment.mblState"));
        // The country is never typed, yet USA is sent, because it comes preset from the program.
        assertEquals("the program's country comes chosen", "USA", address.get("cardEnrollment.mblCountry"));
        assertEquals("10001012", address.get("requestBean.screenId"));
        assertTrue(driver.topScreenText().contains("The mobile numbers do not match."));
        // The mobile mismatch is caught in the app, so saveEnrollmentInfo is never sent.
        assertTrue(PortalServer.lastForm("saveEnrollmentInfo").isEmpty());
        driver.type("Confirm mobile number", "5551234567");
        driver.tapOnTop("Continue");
        assertEquals("5551234567", PortalServer.lastForm("saveEnrollmentInfo").get("cardEnrollment.cellPhoneNumber"));
        assertEquals("10001017", PortalServer.lastForm("saveEnrollmentInfo").get("requestBean.screenId"));

        driver.waitForText("Confirm password", 30000);
        driver.type("User id", "annlee");
        driver.type("Email", "ann@example.com");
        driver.type("Password", "weakpass");
        driver.type("Confirm password", "weakpass");
        driver.tapOnTop("Continue");
        // weakpass fails the app's password rules, so enrollCard is not sent until Strong1Pass is
        // typed in both fields.
        assertTrue(driver.topScreenText().contains("Please choose a stronger password that meets every rule."));
        assertTrue(PortalServer.lastForm("enrollCard").isEmpty());
        driver.type("Password", "Strong1Pass");
        driver.type("Confirm password", "Strong1Pass");
        driver.tapOnTop("Continue");
        assertEquals("annlee", PortalServer.lastForm("enrollCard").get("cardEnrollment.userId"));
        assertEquals("10001024", PortalServer.lastForm("enrollCard").get("requestBean.screenId"));

        driver.waitForText("Photo of your ID", 30000);
        driver.tapOnTop("Continue");
        // Continue is refused while the mandatory ID photo is missing, so no upload goes out.
        assertTrue("Continue waits for the mandatory document", PortalServer.lastForm("uploadIdentificationDocument").isEmpty());
        // The activity is kept before the tap, because the camera result has to be delivered to
        // the activity that started the camera intent.
        android.app.Activity host = driver.current();
        driver.tapOnTop("Photo of your ID");
        driver.tapInDialog("Take a photo");
        // Robolectric records the started intent instead of opening a camera, and the test takes
        // it so that its result can be faked.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = org.robolectric.Shadows.shadowOf(host).getNextStartedActivityForResult();
        // Answers RESULT_OK with a 64x40 bitmap under the "data" extra, which is where a camera
        // returns its thumbnail.
        org.robolectric.Shadows.shadowOf(host).receiveResult(camera.intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("data", android.graphics.Bitmap.createBitmap(64, 40, android.graphics.Bitmap.Config.ARGB_8888)));
        // The long settle gives the upload time to reach the server before its form is read.
        driver.settle(3000);
        // The photo is uploaded as a JPEG, and the form names the step's screen id.
        assertEquals("image/jpeg", PortalServer.lastForm("uploadIdentificationDocument").get("cardEnrollment.mblIdFrontFileContentType"));
        assertEquals("10001020", PortalServer.lastForm("uploadIdentificationDocument").get("requestBean.screenId"));
        driver.tapOnTop("Continue");
        driver.waitForText("Personal Information", 30000);
        androidx.recyclerview.widget.RecyclerView review = driver.current().findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.rvEnrConfirmation);
        // Scrolling to position 1 brings the Address section into view so it can be tapped.
        review.scrollToPosition(1);
        driver.settle(500);
        driver.tapOnTop("Address");
        // The opened section joins the typed street, city and ZIP with the picked state NY and the
        // preset country USA.
        driver.waitForText("12 Main Street, Albany, NY 12207, USA", 30000);
        submitReview(driver);
        driver.waitForText("ENR1000", 30000);
        // The thank-you line uses the first name typed on "about you".
        assertTrue(driver.topScreenText().contains("Thank you, Ann. Your application has been received."));
    }

    /** A secured card: the deposit amount within the package's bounds, then after the review the card that pays it. */
    @Test
    public void securedCardApplicationTakesItsDepositFromTheTypedCard() throws Exception {
        openPackages(driver);
        ((androidx.viewpager.widget.ViewPager) driver.current().findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.vpPackages)).setCurrentItem(2);
        // Page 2 of the carousel holds Secured Starter, so setting it shows that package.
        driver.waitForText("Secured Starter", 3000);
        driver.tapOnTop("Continue");
        driver.waitForText("Last name", 30000);
        // The server is told program 503, the secured package.
        assertEquals("503", PortalServer.lastForm("saveEnrollmentPackage").get("cardEnrollment.cardProgramId"));
        driver.type("First name", "Bo");
        driver.type("Last name", "Chen");
        driver.tapOnTop("Continue");

        driver.waitForText("Deposit amount", 30000);
        // A deposit of 50 is below the package's minimum of 200.00, so Continue brings up the
        // bounds dialog.
        driver.type("Deposit amount", "50");
        driver.tapOnTop("Continue");
        assertTrue(driver.dialogText(), driver.dialogText().contains("The deposit must be between $200.00 and $2000.00."));
        driver.dialog().dismiss();
        // 500 lies within 200.00 to 2000.00, so the step goes through to the review.
        driver.type("Deposit amount", "500");
        driver.tapOnTop("Continue");
        driver.waitForText("Personal Information", 30000);
        // Submitting the review leads to the card that pays the deposit, not to a filed
        // application.
        submitReview(driver);

        driver.waitForText("Expiry (MMYY)", 30000);
        // The application is not filed until the paying card is given.
        assertTrue(PortalServer.lastForm("submitCardEnrollRequest").isEmpty());
        // This number differs only in its last digit from the 4111111111111111 that is accepted
        // below.
        driver.type("Card number", "4111111111111112");
        // The expiry is typed once and is kept when the card number is typed again.
        driver.type("Expiry (MMYY)", "1239");
        driver.tapOnTop("Continue");
        assertTrue(driver.dialogText(), driver.dialogText().contains("The card number is not valid."));
        driver.dialog().dismiss();
        driver.type("Card number", "4111111111111111");
        driver.tapOnTop("Continue");
        // The paying card is sent with the deposit-card step's screen id, and the app then returns
        // to the review.
        assertEquals("10001113", PortalServer.lastForm("saveDepositSourceCardInfo").get("requestBean.screenId"));
        driver.waitForText("Personal Information", 30000);
        // This second submit of the review files the application.
        submitReview(driver);
        driver.waitForText("ENR1000", 30000);
        // The answer confirms the $500.00 typed earlier and the paying card's last four digits,
        // 1111.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("A deposit of $500.00 is charged to the card ending 1111."));
    }

    /** Writes what the document scanner is to capture (the stand-in reads the app's files/orbis/document.json). */
    private static void givePassport(org.json.JSONObject document) throws Exception {
        // The folder sits under the application's own files dir, as RuntimeEnvironment gives it.
        java.io.File dir = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "orbis");
        // The result of mkdirs is not checked; it returns false when the folder already exists.
        dir.mkdirs();
        // Each of the three images is written as a blank 80x56 PNG, and its absolute path is put
        // into the JSON under its own key. For example, faceImage maps to the path of
        // orbis/faceImage.png.
        for (String image : new String[] {"documentImage", "faceImage", "selfieImage"}) {
            java.io.File file = new java.io.File(dir, image + ".png");
            // try-with-resources closes the stream, so each PNG is complete on disk before its
            // path is recorded.
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
                android.graphics.Bitmap.createBitmap(80, 56, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
            document.put(image, file.getAbsolutePath());
        }
        // The JSON is written last, once every image path is in it, as UTF-8 bytes. Files.write
        // with its default options replaces any earlier document.json.
        java.nio.file.Files.write(new java.io.File(dir, "document.json").toPath(), document.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The document step by scan: the passport's fields come to "about you" and the review; the selfie is matched against it. */
    @Test
    public void passportScanFillsTheApplicationWithTheDocumentsFields() throws Exception {
        openPackages(driver);
        ((androidx.viewpager.widget.ViewPager) driver.current().findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.vpPackages)).setCurrentItem(3);
        // Page 3 of the carousel holds Passport Prepaid.
        driver.waitForText("Passport Prepaid", 3000);
        driver.tapOnTop("Continue");
        driver.waitForText("Scan your passport", 30000);
        // The document is written before the scan is tapped, so the scan finds these fields,
        // images and scores when it runs.
        givePassport(new org.json.JSONObject().put("documentNumber", "P7654321").put("givenNames", "MARIA").put("surname", "SILVA")
                .put("nationality", "PRT").put("dateOfBirth", "1988-03-14").put("dateOfExpiry", "2031-06-30")
                .put("classificationScore", 0.97).put("matchScore", 0.91));
        driver.tapOnTop("Take a selfie");
        // A selfie taken before the document has been scanned is refused with a dialog.
        assertTrue(driver.dialogText(), driver.dialogText().contains("Scan your document before taking the selfie."));
        driver.dialog().dismiss();
        driver.tapOnTop("Scan your passport");
        driver.settle(3000);
        // The scan uploads the passport image under this file name.
        assertEquals("mblPassportFile.jpg", PortalServer.lastForm("uploadIdentificationDocument").get("cardEnrollment.mblPassportFileName"));
        driver.tapOnTop("Take a selfie");
        driver.settle(3000);
        // The selfie is uploaded as the photo ID file, once the scan has been made.
        assertEquals("mblPhotoIdFile.jpg", PortalServer.lastForm("uploadIdentificationDocument").get("cardEnrollment.mblPhotoIdFileName"));
        driver.tapOnTop("Continue");

        driver.waitForText("Passport number", 30000);
        // "About you" comes filled from the scan, so Continue is tapped without typing anything.
        driver.tapOnTop("Continue");
        java.util.Map<String, String> about = PortalServer.lastForm("submitScreenData");
        assertEquals("P7654321", about.get("cardEnrollment.mblIdNumber"));
        // The scanned date of birth 1988-03-14 is sent as 03/14/1988.
        assertEquals("03/14/1988", about.get("cardEnrollment.mblDateOfBirth"));
        // The first name is sent as the given names and the surname joined with two spaces, as the
        // assertion expects.
        assertEquals("MARIA  SILVA", about.get("cardEnrollment.firstName"));
        driver.waitForText("Identification Documents", 30000);
        ((androidx.recyclerview.widget.RecyclerView) driver.current().findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.rvEnrConfirmation)).scrollToPosition(1);
        driver.settle(500);
        // Tapping the section's title opens it and shows the scanned number and date.
        driver.tapOnTop("Personal Information");
        driver.waitForText("P7654321", 30000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("03/14/1988"));
        submitReview(driver);
        driver.waitForText("ENR1000", 30000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Thank you, MARIA  SILVA."));
    }

    /** Income and occupation, then the prior home address: both go with the application and show on its review. */
    @Test
    public void payrollApplicationTakesIncomeOccupationAndPriorAddress() throws Exception {
        apply(driver, "Payroll Prepaid", "Eve", "Park");

        driver.waitForText("Annual income", 30000);
        driver.type("Occupation", "Nurse");
        driver.type("Employer", "City Hospital");
        driver.tapOnTop("Continue");
        // The annual income is left empty, so Continue shows the field message and sends nothing.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("Please fill in this field."));
        assertTrue(PortalServer.lastForm("saveEnrollmentScreenInfo").isEmpty());
        driver.type("Annual income", "52000");
        driver.tapOnTop("Continue");
        // Once the income is typed, the step sends it together with its screen id.
        assertEquals("52000", PortalServer.lastForm("saveEnrollmentScreenInfo").get("cardEnrollment.mblAnnualIncome"));
        assertEquals("10001018", PortalServer.lastForm("saveEnrollmentScreenInfo").get("requestBean.screenId"));

        driver.waitForText("Previous city", 30000);
        driver.type("Previous address line 1", "4 Elm Road");
        driver.type("Previous city", "Salem");
        driver.type("Previous ZIP code", "97301");
        // The prior address is sent on its own request, savePriorAddress.
        driver.tapOnTop("Continue");
        assertEquals("10001013", PortalServer.lastForm("savePriorAddress").get("requestBean.screenId"));
        driver.waitForText("Personal Information", 30000);
        androidx.recyclerview.widget.RecyclerView review = driver.current().findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.rvEnrConfirmation);
        // The review is scrolled first to position 1 for the income section, then to position 2
        // for the address.
        review.scrollToPosition(1);
        driver.settle(500);
        driver.tapOnTop("Income and Occupation");
        driver.waitForText("City Hospital", 30000);
        review.scrollToPosition(2);
        driver.settle(500);
        driver.tapOnTop("Address");
        // The previous address is shown as street, city and ZIP, with no state or country, because
        // none were typed for it.
        driver.waitForText("4 Elm Road, Salem 97301", 30000);
        submitReview(driver);
        driver.waitForText("ENR1000", 30000);
    }

    @Test
    public void campusApplicationTakesTheOrganizationPickedFromThePackagesList() throws Exception {
        apply(driver, "Campus Prepaid", "Ana", "Cole");

        driver.waitForText("Your organization", 30000);
        // Continue with no organization picked sends nothing.
        driver.tapOnTop("Continue");
        assertTrue(PortalServer.lastForm("saveOrganizationInfo").isEmpty());
        driver.tapText("Your organization");
        // Typing "nurses" into the dialog's search filters the list, so entries that do not match,
        // such as Northside University, disappear.
        driver.type(driver.inDialog("Search organizations"), "nurses");
        assertTrue(driver.inDialog("Northside University") == null);
        driver.tapInDialog("Harbor Nurses Union");
        driver.tapOnTop("Continue");
        // The picked organization is sent in the organizationId field under its shown name.
        assertEquals("Harbor Nurses Union", PortalServer.lastForm("saveOrganizationInfo").get("cardEnrollment.organizationId"));
        assertEquals("10001019", PortalServer.lastForm("saveOrganizationInfo").get("requestBean.screenId"));
        driver.waitForText("Personal Information", 30000);
        submitReview(driver);
        driver.waitForText("ENR1000", 30000);
    }

    @Test
    public void mailedCardGoesToTheTypedShippingAddressByTheChosenMethod() throws Exception {
        apply(driver, "Mailed Prepaid", "Ray", "Park");

        driver.waitForText("Shipping street", 30000);
        driver.type("Shipping street", "9 Elm Road");
        driver.type("Shipping city", "Troy");
        driver.type("Shipping ZIP code", "12180");
        driver.tapOnTop("Continue");
        // The shipping address goes out on saveEnrollmentInfo, and the billing address on
        // saveScreenInfo below.
        assertEquals("9 Elm Road", PortalServer.lastForm("saveEnrollmentInfo").get("cardEnrollment.mblShipAddress1"));
        assertEquals("10001015", PortalServer.lastForm("saveEnrollmentInfo").get("requestBean.screenId"));

        driver.waitForText("Billing street", 30000);
        driver.type("Billing street", "4 Oak Lane");
        driver.type("Billing city", "Albany");
        driver.type("Billing ZIP code", "12207");
        driver.tapOnTop("Continue");
        assertEquals("Albany", PortalServer.lastForm("saveScreenInfo").get("cardEnrollment.mblBillCity"));
        assertEquals("10001014", PortalServer.lastForm("saveScreenInfo").get("requestBean.screenId"));

        driver.waitForText("Choose a shipping method", 30000);
        driver.tapOnTop("Continue");
        // Continue is refused until a shipping method has been chosen.
        assertTrue("Continue waits for a shipping method", PortalServer.lastForm("saveShippingMethod").isEmpty());
        driver.tapOnTop("Choose a shipping method");
        driver.waitForText("Express courier", 30000);
        driver.tapOnTop("Express courier");
        // Select confirms the highlighted method, after which its delivery time shows.
        driver.tapOnTop("Select");
        driver.waitForText("1 to 2 business days", 30000);
        driver.tapOnTop("Continue");
        // The server is told EXP, the key of Express courier.
        assertEquals("EXP", PortalServer.lastForm("saveShippingMethod").get("cardEnrollment.mblShipMethod"));
        assertEquals("10001016", PortalServer.lastForm("saveShippingMethod").get("requestBean.screenId"));
        driver.waitForText("Personal Information", 30000);
        androidx.recyclerview.widget.RecyclerView review = driver.current().findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.rvEnrConfirmation);
        review.scrollToPosition(2);
        driver.settle(500);
        driver.tapOnTop("Address");
        // The review's Address section shows the shipping and billing addresses together.
        driver.waitForText("9 Elm Road, Troy 12180", 30000);
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("4 Oak Lane, Albany 12207"));
        submitReview(driver);
        driver.waitForText("ENR1000", 30000);
    }

    @Test
    public void shippingMethodsThatFailToLoadCloseTheProgressDialog() throws Exception {
        toShippingMethod(driver);
        // With the server stopped, the request for the shipping methods cannot be answered.
        PortalServer.stop();
        driver.tapOnTop("Choose a shipping method");
        // Gives the failed request time to come back before the dialogs are checked.
        driver.settle(3000);
        // Every dialog shown during the test is checked, so any ProgressVC still showing fails the
        // test; other kinds of dialog are ignored.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse("the progress dialog is closed", dialog instanceof com.i2c.mobile.base.fragment.ProgressVC && dialog.isShowing());
        }
    }

    /** The fee shown under the chosen method is the method's own, also when the choice changes. */
    @Test
    public void shippingFeeFollowsTheChosenMethod() throws Exception {
        toShippingMethod(driver);
        driver.tapOnTop("Choose a shipping method");
        driver.waitForText("Express courier", 30000);
        driver.tapOnTop("Express courier");
        driver.tapOnTop("Select");
        // Express courier shows its fee of 15.00.
        driver.waitForText("15.00", 30000);
        driver.tapOnTop("Express courier");
        driver.tapOnTop("Standard mail");
        driver.tapOnTop("Select");
        // Switching to Standard mail replaces the fee with its own 0.00.
        assertTrue(driver.topScreenText(), driver.topScreenText().contains("0.00"));

        driver.tapOnTop("Standard mail");
        driver.tapOnTop("Express courier");
        driver.tapOnTop("Select");
        driver.waitForText("15.00", 30000);
        // A method the server lists without a fixed rate.
        com.i2c.mcpcc.cardenrollment.fragments.CardEnrShippingMethod screen = driver.screen(com.i2c.mcpcc.cardenrollment.fragments.CardEnrShippingMethod.class);
        // The methods listed under SHIPPING_METHODS_LIST are the entries the selector shows.
        // Clearing the fixed rate of STD here changes what the next pick of Standard mail finds.
        for (Object method : (java.util.List<?>) screen.moduleContainerCallback.getSharedObjData(com.i2c.mcpcc.cardenrollment.fragments.CardEnrShippingMethodSelector.SHIPPING_METHODS_LIST)) {
            // Only the entry keyed STD loses its rate; every other method keeps its own.
            if ("STD".equals(((com.i2c.mcpcc.response.ListResponse) method).getKey())) ((com.i2c.mcpcc.response.ListResponse) method).getExtras().setFixRate(null);
        }
        driver.tapOnTop("Express courier");
        driver.tapOnTop("Standard mail");
        driver.tapOnTop("Select");
        // With no rate, Standard mail must not go on showing the 15.00 of the pick before it.
        assertFalse(driver.topScreenText(), driver.topScreenText().contains("15.00"));
    }

    @Test
    public void theSystemCanRecreateTheCarouselPages() {
        // After a rotation or a restored process the pages are made again without arguments.
        androidx.fragment.app.FragmentFactory factory = new androidx.fragment.app.FragmentFactory();
        // FragmentFactory.instantiate calls the class's public no-argument constructor and throws
        // when there is none, so each carousel page must keep one.
        assertTrue(factory.instantiate(getClass().getClassLoader(), com.i2c.mcpcc.cardenrollment.fragments.EnrCarousel.class.getName()) != null);
        assertTrue(factory.instantiate(getClass().getClassLoader(), com.i2c.mcpcc.cardenrollment.fragments.EnrCarouselCustom.class.getName()) != null);
    }
}
