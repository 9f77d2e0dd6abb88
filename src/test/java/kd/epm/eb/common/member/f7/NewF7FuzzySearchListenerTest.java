package kd.epm.eb.common.member.f7;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BasedataFuzzySearchEvent;
import kd.bos.orm.query.QFilter;
import kd.epm.eb.common.SmallModel;
import kd.epm.eb.common.TestHost;

public class NewF7FuzzySearchListenerTest {

    private SmallModel m;

    @Before
    public void setUp() {
        TestHost.reset(4L);
        m = new SmallModel();
    }

    /** Typing into a member field lists the matching members the F7 allows, as [id, number, name]. */
    @Test
    public void searchReturnsMatchingMembers() {
        MemberF7Parameter param = new MemberF7Parameter();
        param.setModelId(m.modelId);
        param.setDimensionId(m.entityDim);
        param.setVerifyPermission(false);
        param.setCanSelectRoot(false);
        param.loadData();

        // The listener replaces the host's rows: the platform row is gone and only the allowed
        // members are listed.
        assertEquals(Arrays.asList(row("E1"), row("E2"), row("E3")), search(param, "E"));
        // the root's number matches too, but it may not be selected
        assertEquals(new ArrayList<>(), search(param, "Entity"));
    }

    /** What the host does: a search filter from the typed text, then the event with its own rows. */
    private static List<Object> search(MemberF7Parameter param, String text) {
        BasedataEdit edit = new BasedataEdit("member");
        // The typed text is lowercased and wrapped in %, so it matches anywhere in number or name;
        // "E" becomes "%e%".
        String like = "%" + text.toLowerCase() + "%";
        edit.setSearchFilter(new QFilter("lower(number)", "like", like).or(new QFilter("lower(name)", "like", like)));
        List<Object> rows = new ArrayList<>();
        // A row put in by the host; the expected results show that handleData drops it.
        rows.add(Arrays.asList("0", "platform", "row"));
        NewF7FuzzySearchListener.getInstance(param).handleData(new BasedataFuzzySearchEvent(edit, rows));
        return rows;
    }

    private List<Object> row(String number) {
        return Arrays.asList(String.valueOf(m.id(number)), number, number + " name");
    }
}
