/*
 * Checks Cherry's container. init with a package pattern creates one bean per scanned class and
 * fills their @Inject fields, including the cycle between AccountService and FeedService; a type
 * outside the package is created on demand, and the @Exclude class is left out. inject fills a
 * plain object from the same beans.
 */
package com.yy.ent.cherry;

import android.app.Application;

import com.yy.ent.cherry.beans.AccountService;
import com.yy.ent.cherry.beans.ExcludedReq;
import com.yy.ent.cherry.beans.FeedService;
import com.yy.ent.cherry.outside.ShareHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CherryContainerTest {

    @Test
    public void initCreatesPackageBeansAndInjectsThem() {
        // The trailing .* selects every class in that package.
        Cherry.init(RuntimeEnvironment.getApplication(), "com.yy.ent.cherry.beans.*");

        AccountService account = Cherry.getBean(AccountService.class.getName());
        FeedService feed = Cherry.getBean(FeedService.class.getName());
        assertNotNull(account);
        assertNotNull(feed);
        // Each side receives the other's single instance, so the cycle is resolved without
        // building extra copies.
        assertSame(feed, account.feedService);
        assertSame(account, feed.accountService);
        // a type outside the package becomes a bean when first injected
        assertSame(Cherry.getBean(ShareHelper.class.getName()), feed.shareHelper);
        assertNotNull(feed.shareHelper);
        assertNull(Cherry.getBean(ExcludedReq.class.getName()));

        // an object outside the container gets the same beans
        FeedService other = new FeedService();
        Cherry.inject(other);
        assertSame(account, other.accountService);
    }
}
