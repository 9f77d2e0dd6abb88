/*
 * Turns the throwing checks of IShrekVerify into boolean answers. Each verifyElements overload
 * runs the model and dataset checks through rejects, which catches the RuntimeException, logs its
 * message and returns true. The query is checked only when those pass.
 */
package kd.epm.eb.common.shrek.util;

import kd.bos.olap.dataSources.SelectCommandInfo;
import kd.epm.eb.common.cache.impl.Dataset;
import kd.epm.eb.common.cache.impl.Model;
import kd.epm.eb.common.shrek.service.interfaces.IShrekVerify;

/**
 * The checks of IShrekVerify as static answers: true means the arguments are rejected (the reason is
 * logged) instead of an exception.
 */
public class ShrekVerify implements IShrekVerify {

    private static final ShrekVerify CHECK = new ShrekVerify();

    public static boolean verifyElements(Model model, Dataset dataset, SelectCommandInfo query) {
        // Because || short-circuits, a rejected model or dataset skips the query check, so only
        // the first reason is logged.
        return verifyElements(model, dataset) || rejectQuery(query);
    }

    public static boolean verifyElements(Model model, SelectCommandInfo query) {
        return rejects(() -> CHECK.verifyModel(model)) || rejectQuery(query);
    }

    public static boolean verifyElements(Model model, Dataset dataset) {
        return rejects(() -> {
            CHECK.verifyModel(model);
            CHECK.verifyDataset(dataset);
        });
    }

    private static boolean rejects(Runnable check) {
        try {
            check.run();
            return false;
        } catch (RuntimeException e) {
            log.warn("shrek parameter rejected: " + e.getMessage());
            return true;
        }
    }

    private static boolean rejectQuery(SelectCommandInfo query) {
        // verifyQuery gives its verdict as a boolean, with true meaning rejected, so it is tested
        // directly instead of through rejects.
        if (CHECK.verifyQuery(query)) {
            log.warn("shrek query rejected: no query or no dimension.");
            return true;
        }
        return false;
    }
}
