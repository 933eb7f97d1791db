package unnamed;

/**
 * 队伍: the heroes of the game being played (Game.party), in party order, and their jobs.
 */
public final class Party {
    private final Hero[] heroes;
    private final Request jobs = new Request();

    public Party(Hero[] heroes) {
        // The array is kept as given. The jobs are built only here, one for each hero, in the same
        // order.
        this.heroes = heroes;
        for (int i = 0; i < heroes.length; i++) {
            this.jobs.add(new Job(heroes[i]));
        }
    }

    public final Hero[] getHeroes() {
        return this.heroes;
    }

    /** One Job a hero, for JobAdvanceScreen. */
    public final Request jobs() {
        return this.jobs;
    }
}
