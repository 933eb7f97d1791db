package unnamed;

import com.Game;

/**
 * 职业: a hero of the party as the job-advance temple (JobAdvanceScreen) lists it. Jobs 0-2 are
 * the base jobs (warrior, archer, mage) and 3-5 their advanced forms; job n is profession n + 1
 * and unit n + 1 of the unit pack. A hero that advances is reloaded from its new job's unit at
 * level 30 and keeps that unit id, so its battle sprite and saves follow the new job.
 */
public final class Job {
    /** The line of the job: 0 warrior, 1 archer, 2 mage. */
    public int jobId;
    /** The job itself: above 2 once advanced. */
    public int job;
    private final Hero hero;

    public Job(Hero hero) {
        this.hero = hero;
        read();
    }

    private void read() {
        this.job = this.hero.profession - 1;
        this.jobId = this.job % 3;
    }

    public final Hero getHero() {
        return this.hero;
    }

    /** The hero's name, by Hero.nameId. */
    public final String getName() {
        return Config.nameOf(this.hero.nameId);
    }

    /** The hero becomes job's unit: level 30, with empty equipment slots. */
    public final void changeJob(int job) {
        // The unit id is set after the reload. read() then runs so that job and jobId follow the
        // hero as reloaded.
        Game.units.reload(this.hero, job + 1, true);
        this.hero.id = (short) (job + 1);
        read();
    }
}
